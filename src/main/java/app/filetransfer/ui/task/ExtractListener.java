/*
 * Connects ApkExporter callbacks to the app list activity's UI. A progress callback launches an
 * ExtractProgressTask on the main dispatcher with a whole-number percentage. A finished copy
 * launches an ExtractCompletedTask in the scope captured by the task. A failure dismisses the
 * progress dialog, clears the activity's dialog and view references, and shows the error message
 * as a toast on the main thread. All three paths share state through task.activity's
 * progressDialog and progressView fields.
 */
package app.filetransfer.ui.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import app.clipboard.CoroutineUtils;
import app.media.notify.ApkCopyListener;
import app.media.notify.ToastRunnable;
import com.system.filetransfer.ui.activity.ApplicationListActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ExtractListener implements ApkCopyListener {
    public final ExtractAppTask task;
    public final CoroutineScope scope;

    public ExtractListener(ExtractAppTask task, CoroutineScope scope) {
        this.task = task;
        this.scope = scope;
    }

    @Override
    public void onCopied(String packageName, Uri uri) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(uri, "uri");
        try {
            CoroutineScope coroutineScope = this.scope;
            // The launch uses the main dispatcher, so the dialog and view work inside
            // ExtractCompletedTask runs on the main thread.
            CoroutineUtils.launch(coroutineScope, Dispatchers.getMain(), null, new ExtractCompletedTask(this, uri, null), 2, null);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the launch is printed to standard output, and the
            // method then returns normally.
            System.out.println(e);
        }
    }

    @Override
    public void onProgress(String packageName, long bytesRead, long contentLength) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        GlobalScope globalScope = GlobalScope.INSTANCE;
        // The percentage comes from a float ratio. For example, 512 of 2048 bytes gives 0.25, so
        // 25. A contentLength of 0 gives Infinity, which casts to Integer.MAX_VALUE. With 0 bytes
        // read as well it gives NaN, which casts to 0. These launches use GlobalScope.INSTANCE, not
        // the task's scope.
        CoroutineUtils.launch(globalScope, Dispatchers.getMain(), null, new ExtractProgressTask(this, (int) ((((float) bytesRead) / ((float) contentLength)) * 100), null), 2, null);
    }

    @Override
    public void onFailed(String packageName, Error error) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Unlike the other two callbacks, onFailed touches the dialog directly on the calling
        // thread, without launching a coroutine.
        AppCompatDialog progressDialog = this.task.activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        this.task.activity.progressDialog = null;
        this.task.activity.progressView = null;
        // If the error or its message is null, no toast is shown; the dialog is still dismissed
        // and the references cleared.
        String message = error == null ? null : error.getMessage();
        if (message != null) {
            ApplicationListActivity applicationListActivity = this.task.activity;
            // On the main looper the toast is shown directly. From any other thread it is posted
            // there through ToastRunnable.
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                Toast.makeText(applicationListActivity, message, Toast.LENGTH_LONG).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(applicationListActivity, message));
            }
        }
    }
}
