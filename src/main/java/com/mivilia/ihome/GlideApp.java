/*
 * Entry point for image loading. with returns Glide's request manager for the context, cast to
 * GlideRequests so that callers get GlideRequest builders.
 */
package com.mivilia.ihome;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Glide's generated entry point, written by hand (the annotation processor does not run here).
 * Its request managers are GlideRequests, which com.bumptech.glide.GeneratedAppGlideModuleImpl
 * makes Glide build.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Throws ClassCastException if Glide builds any other kind of RequestManager.
        return (GlideRequests) Glide.with(context);
    }
}
