package com.mivilia.ihome;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's generated options class, written by hand; the app adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
