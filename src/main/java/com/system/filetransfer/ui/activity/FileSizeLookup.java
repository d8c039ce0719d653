/*
 * A Kotlin-style no-argument function that returns the byte size of the file behind a
 * SendFileBean's uri, or -1 when no size can be read. It opens the uri read-only through the app's
 * content resolver. The download responder in SendingActivity uses the size both as the served
 * length and in the ETag.
 */
package com.system.filetransfer.ui.activity;

import android.os.ParcelFileDescriptor;

import com.system.filetransfer.Application;
import com.system.filetransfer.bean.SendFileBean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FileSizeLookup extends Lambda<Long> implements Function0<Long> {

    public final SendFileBean bean;

    @Override
    public Long invoke() {
        long size = -1L;
        try {
            ParcelFileDescriptor fileDescriptor = Application.Companion.getContext().getContentResolver()
                    .openFileDescriptor(bean.getUri(), "r");
            if (fileDescriptor != null) {
                // getStatSize itself gives -1 for anything that is not a regular file, so callers
                // see -1 for that case as well.
                size = fileDescriptor.getStatSize();
                fileDescriptor.close();
            }
        } catch (Exception e) {
            // The size stays unknown (-1)
        }
        return size;
    }

    public FileSizeLookup(SendFileBean bean) {
        // Arity 0 matches Function0.
        super(0);
        this.bean = bean;
    }

}
