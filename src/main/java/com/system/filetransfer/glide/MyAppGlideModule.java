/*
 * Glide module that adds a loader from Uri to Drawable built by ApkIconLoaderFactory, appended
 * after Glide's own loaders for those types; module lookup through the manifest is off.
 */
package com.system.filetransfer.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import app.apkicon.ApkIconLoaderFactory;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append, unlike prepend, lets the built-in Uri loaders be tried first.
        registry.append(Uri.class, Drawable.class, new ApkIconLoaderFactory(context));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
