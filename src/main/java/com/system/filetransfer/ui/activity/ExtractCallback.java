/*
 * Receives the export events for one package from ApkExporter and routes them back to the
 * activity, which it reaches through coroutine.activity. Progress and completion are passed to
 * coroutines on the main dispatcher, which update the shared dialog. Failure is handled here: the
 * dialog is closed, the error is shown as a toast, and the batch either ends with finish() or
 * continues with advanceToNextPackage on the main looper.
 */
package com.system.filetransfer.ui.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import app.media.notify.ApkCopyListener;
import app.media.notify.ToastRunnable;
import app.clipboard.CoroutineUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class ExtractCallback implements ApkCopyListener {
    public final CoroutineScope scope;
    public final ExtractPackageCoroutine coroutine;

    @Override
    public void onCopied(String packageName, Uri uri) {
        // Launched in the scope of the exporting coroutine but on the main dispatcher, so the
        // dialog and the queue are touched on the main thread.
        CoroutineUtils.launch(this.scope, MainDispatcherLoader.dispatcher, null, new ExtractCompletedCoroutine(this, uri, null), 2, null);
    }

    @Override
    public void onProgress(String packageName, long copied, long total) {
        // Converts bytes to a whole percent; for example, 512 copied of 2048 gives 0.25 × 100 =
        // 25.
        CoroutineUtils.launch(GlobalScope.INSTANCE, MainDispatcherLoader.dispatcher, null, new ExtractProgressCoroutine(this, (int) ((((float) copied) / ((float) total)) * 100.0f), null), 2, null);
    }

    @Override
    public void onFailed(String packageName, Error error) {
        // The dialog is dismissed and both fields are nulled, so the next extractPackage call
        // builds a fresh dialog through showProgressDialog.
        AppCompatDialog appCompatDialog = this.coroutine.activity.progressDialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
        this.coroutine.activity.progressDialog = null;
        this.coroutine.activity.progressView = null;
        String message = error != null ? error.getMessage() : null;
        if (message != null) {
            ApplicationListActivity applicationListActivity = this.coroutine.activity;
            // A toast is shown directly on the main thread; from any other thread it is posted to
            // the main looper.
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                Toast.makeText(applicationListActivity, message, Toast.LENGTH_LONG).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(applicationListActivity, message));
            }
        }
        // The failed package was the last one when currentIndex + 1 equals the queue size; for
        // example, with 3 queued and currentIndex 2, 3 == 3, so the activity finishes.
        int nextIndex = this.coroutine.activity.currentIndex + 1;
        List pendingPackages = this.coroutine.activity.pendingPackages;
        if (nextIndex == pendingPackages.size()) {
            AppCompatDialog dialog = this.coroutine.activity.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.coroutine.activity.progressDialog = null;
            this.coroutine.activity.progressView = null;
            this.coroutine.activity.finish();
            return;
        }
        // Advancing is posted to the main looper because it opens a dialog through
        // showProgressDialog, and this callback may arrive on another thread.
        new Handler(Looper.getMainLooper()).post(this.coroutine.activity::advanceToNextPackage);
    }

    public ExtractCallback(ExtractPackageCoroutine extractPackageCoroutine, CoroutineScope scope) {
        this.coroutine = extractPackageCoroutine;
        this.scope = scope;
    }
}
