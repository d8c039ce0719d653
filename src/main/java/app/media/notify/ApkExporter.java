/*
 * Copies an installed app's APK, found through PackageManager, into the documents directory. It
 * reports progress, success or failure to an ApkCopyListener. The copy runs on the calling thread,
 * so that thread blocks until the file is written.
 */
package app.media.notify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.system.filetransfer.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ApkExporter {
    public static final ApkExporter instance = new ApkExporter();
    /**
     * @description:导出apkFile
     */
    public void exportApk(Context context, String packageName, ApkCopyListener listener) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // With a null PackageManager the method returns without calling the listener.
            if(packageManager != null) {
                try{
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    String oldPath = applicationInfo.publicSourceDir;
                    String newPath = Application.Companion.getDocumentsPath() + "/" + packageName + ".apk";
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    if(packageInfo.versionName != null) {
                        if(packageInfo.versionName.length() > 0) {
                            // For example, package a.b with versionName 1.2 is saved as
                            // a.b_1.2.apk, while a null or empty versionName keeps a.b.apk.
                            newPath = Application.Companion.getDocumentsPath() + "/" + packageName + "_" + packageInfo.versionName + ".apk";
                        }
                    }
                    File newFile = new File(newPath);
                    // createNewFile leaves an existing file in place, and the FileOutputStream
                    // below truncates it, so an earlier export with the same name is overwritten.
                    newFile.createNewFile();
                    long bytesum = 0;
                    int byteread = 0;
                    File oldFile = new File(oldPath);
                    FileInputStream inStream  = new FileInputStream(oldFile);
                    FileOutputStream fs = new FileOutputStream(newFile);
                    byte[] buffer = new byte[1024];
                    try {
                        // byteread starts at 0, so the loop is entered, and it reads 1024-byte
                        // chunks until read returns -1.
                        while ( (byteread != -1) ) {
                            byteread = inStream.read(buffer); //读入到缓冲区
                            if(byteread != -1) {
                                // The running byte count is reported against the source file's
                                // length, so an empty source produces no progress calls.
                                bytesum += byteread; //读入文件的总长度
                                fs.write(buffer, 0, byteread);
                                // 每次复制后进行回调
                                listener.onProgress( packageName, bytesum, oldFile.length());
                            }
                        }
                        // Success means the target file is non-empty, so copying an empty source
                        // ends in onFailed with a null error.
                        if (newFile.exists() && newFile.length() > 0) {
                            // 发送并返回保存的地址
                            Uri uri = Uri.parse(newFile.getPath());
                            // The Uri is parsed from a bare file path and therefore has no scheme.
                            listener.onCopied( packageName,uri);
                        }
                        else {
                            listener.onFailed( packageName,null);
                        }
                    }
                    catch (Error e) {
                        // Errors are reported and the export ends. Both streams are still closed in
                        // finally.
                        listener.onFailed(packageName, e);
                        return;
                    }
                    finally {
                        inStream.close();
                        fs.close();
                    }
                } catch (IOException | PackageManager.NameNotFoundException e) {
                    String message = e.getLocalizedMessage();
                    // The IOException is reported as an Error with its message, or an empty one,
                    // and the export ends.
                    listener.onFailed(packageName, new Error(message == null ? "" : message));
                    return;
                }
            }
        } catch (Throwable t) {
            // Runtime exceptions, including any thrown by the listener, are not caught by the
            // inner handlers and reach the caller unchanged.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions propagate without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
