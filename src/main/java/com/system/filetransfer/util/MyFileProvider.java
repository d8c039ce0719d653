/*
 * Converts a local File into a Uri that can be handed to other apps, returning null instead of
 * throwing when the conversion fails.
 */
package com.system.filetransfer.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public final class MyFileProvider extends FileProvider {

    public static final Uri toShareableUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // From API 24 a content Uri under the authority "<package name>.provider" is
                // built. getUriForFile throws IllegalArgumentException when the file lies outside
                // the provider's configured paths.
                return getUriForFile(context, context.getPackageName() + ".provider", file);
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else {
            try {
                return Uri.fromFile(file);
            } catch (NullPointerException e) {
                return null;
            }
        }
    }
}
