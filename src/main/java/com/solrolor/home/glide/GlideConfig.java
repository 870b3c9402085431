package com.solrolor.home.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 *    desc   : Glide 全局配置
 * <p>
 * The app's Glide module. Glide's annotation processor generates GlideApp, GlideRequests,
 * GlideRequest and GlideOptions in this package from it; the app loads images through GlideApp.
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {
}
