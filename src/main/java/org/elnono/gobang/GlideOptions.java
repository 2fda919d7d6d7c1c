package org.elnono.gobang;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of the app's Glide API.
 */
public final class GlideOptions extends RequestOptions {
}
