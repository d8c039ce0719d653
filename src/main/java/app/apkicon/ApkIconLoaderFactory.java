/*
 * Glide factory that hands out a new ApkIconLoader, sharing the one Context it was given.
 */
package app.apkicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class ApkIconLoaderFactory implements ModelLoaderFactory<Uri, Drawable> {

    public final Context context;

    public ApkIconLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<Uri, Drawable> build(MultiModelLoaderFactory multiFactory) {
        // multiFactory is not consulted, because the loader needs no other model loaders.
        return new ApkIconLoader(context);
    }

    @Override
    public void teardown() {
    }
}
