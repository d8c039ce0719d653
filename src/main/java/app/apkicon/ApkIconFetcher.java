/*
 * Supplies a Glide data fetcher that turns an apk Uri into the app icon packed inside the archive.
 * loadData reads the archive through the package manager, points the application info at the apk
 * path, loads the icon and hands it to the callback, all on the calling thread. A content Uri is
 * opened as a file descriptor that the fetcher owns until cleanup closes it. The icon is kept in a
 * field, so a second loadData on the same fetcher skips the archive read.
 */
package app.apkicon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;

public final class ApkIconFetcher implements DataFetcher<Drawable> {

    /**
     * Result of the first successful read; null until then, and also when the archive could not be
     * parsed.
     */
    public Drawable icon;

    public final Context context;

    public final Uri uri;

    /**
     * Set only for content Uris and held open while the package manager reads /proc/self/fd/N;
     * cleanup closes it and clears it.
     */
    public ParcelFileDescriptor descriptor;

    public ApkIconFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * Closes the descriptor that loading a content Uri opened. Loading finishes inside loadData,
     * so there is nothing to interrupt.
     */
    @Override
    public void cleanup() {
        try {
            if (descriptor != null) descriptor.close();
        } catch (IOException ignored) {
        }
        // Clearing the field makes a second cleanup call a no-op instead of closing the descriptor
        // again.
        descriptor = null;
    }

    @Override
    public void cancel() {
    }


    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data came from the device itself, not from a remote source.
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Drawable> callback) {
        try {
            // Skipping the block when the icon is already set means only the first call pays for
            // parsing the archive.
            if (icon == null) {
                ApplicationInfo applicationInfo = null;
                if (uri != null) {
                    if ("content".equals(uri.getScheme())) {
                        ParcelFileDescriptor openFileDescriptor = descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                        if (openFileDescriptor != null) {
                            // The package manager reads the content Uri's apk through the opened descriptor's path
                            StringBuilder sb = new StringBuilder();
                            sb.append("/proc/self/fd/");
                            sb.append(openFileDescriptor.getFd());
                            String path = sb.toString();
                            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(path, 1);
                            if (packageArchiveInfo != null) {
                                applicationInfo = packageArchiveInfo.applicationInfo;
                                // loadIcon resolves the icon from the apk at these directories, so
                                // both are pointed at the path that was parsed.
                                applicationInfo.sourceDir = path;
                                applicationInfo.publicSourceDir = path;
                            }
                        }
                    } else {
                        // Non-content Uris, including the scheme-less Uris that ClipboardUtilsKt
                        // builds from file paths, are read straight from the path.
                        String path = uri.getPath();
                        PackageInfo packageArchiveInfo;
                        if (path != null
                                && (packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(path, 1)) != null) {
                            applicationInfo = packageArchiveInfo.applicationInfo;
                            applicationInfo.sourceDir = path;
                            applicationInfo.publicSourceDir = path;
                        }
                    }
                }
                // Any failed step leaves applicationInfo null, so the callback then receives a
                // null icon rather than an error.
                icon = applicationInfo != null ? applicationInfo.loadIcon(context.getPackageManager()) : null;
            }

            callback.onDataReady(icon);
        } catch (Throwable thrown) {
            // Failures, such as an IOException from openFileDescriptor, leave loadData as
            // unchecked throws and do not go through the callback.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception passes through unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
