package com.mivilia.ihome;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-level Glide module; the implementation is left blank.
 */
public class MyAppGlideModule extends AppGlideModule { }
