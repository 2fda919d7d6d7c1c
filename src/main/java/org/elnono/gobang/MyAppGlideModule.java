package org.elnono.gobang;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's {@link AppGlideModule}, from which Glide generates its API in this package.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule { }
