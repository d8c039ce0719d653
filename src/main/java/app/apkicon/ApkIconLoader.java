/*
 * Decides which Uris count as apk files and, for each accepted Uri, builds the load data that
 * ApkIconFetcher fills in.
 */
package app.apkicon;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.system.filetransfer.bean.FilePreviewBean;
import com.system.filetransfer.bean.SendFileBean;


public final class ApkIconLoader implements ModelLoader<Uri, Drawable> {

    public final Context context;

    public ApkIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean handles(Uri uri) {
        // Content Uris are judged by the display name that SendFileBean reports, not by the Uri
        // path.
        if ("content".equals(uri.getScheme())) {
            ContentResolver contentResolver = context.getContentResolver();
            FilePreviewBean previewBean = new SendFileBean(uri).previewInformation(contentResolver);
            String name = previewBean != null ? previewBean.getName() : null;
            return name != null && name.endsWith(".apk");
        }

        String path = uri.getPath();
        // The test is case-sensitive: /sdcard/app.apk is handled, while /sdcard/app.APK and a null
        // path are not.
        return path != null && path.endsWith(".apk");
    }

    @Override
    public LoadData<Drawable> buildLoadData(Uri model, int width, int height, Options options) {
        // The Uri itself is the cache key, so equal Uris share one cached icon; width and height
        // are not used.
        return new LoadData<>(new ObjectKey(model), new ApkIconFetcher(context, model));
    }
}
