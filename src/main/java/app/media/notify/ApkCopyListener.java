/*
 * Callbacks for one APK copy, keyed by package name: progress in bytes, then either the saved Uri
 * or a failure whose Error may be null.
 */
package app.media.notify;

import android.net.Uri;

public interface ApkCopyListener {
    /**
     * @description: 文件复制进度
     */
    public void onProgress(String packageName, long bytesCopied,long total);
    /**
     * @description: 复制成功
    */
    public void onCopied(String packageName,Uri uri);
    /**
     * @description: 复制失败
     */
    public void onFailed(String packageName,Error error);
}
