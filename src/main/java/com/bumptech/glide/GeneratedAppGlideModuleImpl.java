/*
 * Plugs MyAppGlideModule into Glide: options, component registration and the manifest-parsing flag
 * are all handed straight to it, no manifest modules are excluded, and request managers are built
 * as GlideRequests so that GlideApp.with can cast what Glide.with returns.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import org.elnono.gobang.GlideRequests;
import org.elnono.gobang.MyAppGlideModule;

/**
 * Registers {@link MyAppGlideModule} with Glide and has it make {@link GlideRequests}, the work
 * Glide's annotation processor does in other builds.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The single module instance that every overridden hook forwards to.
     */
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    /**
     * The context goes unused; the module is already built by the field initializer.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no modules.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide builds each request manager through this constructor reference, which is why the
        // cast in GlideApp.with holds.
        return GlideRequests::new;
    }
}
