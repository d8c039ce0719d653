/*
 * Runs on the main dispatcher after one APK has been copied. It sets the dialog to 100%, adds the
 * returned Uri to the TransferTask.instance queue as a SendFileBean, and then either closes the
 * dialog and finishes the activity after the last queued package or starts the next one. On this
 * path the dialog stays open between packages, so showProgressDialog reuses it for the next
 * export.
 */
package com.system.filetransfer.ui.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.media.notify.TransferTask;
import app.clipboard.CoroutineUtils;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.SendFileBean;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractNextApp$1$1$onExtractCompleted$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractCompletedCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Uri uri;
    public CoroutineScope scope;
    public final ExtractCallback callback;

    public ExtractCompletedCoroutine(ExtractCallback callback, Uri uri, Continuation completion) {
        super(2, completion);
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Builds a copy bound to the given scope and returns the result of running its body at
        // once.
        ExtractCompletedCoroutine extractCompletedCoroutine = new ExtractCompletedCoroutine(this.callback, this.uri, completion);
        extractCompletedCoroutine.scope = value;
        return extractCompletedCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ExtractCompletedCoroutine extractCompletedCoroutine = new ExtractCompletedCoroutine(this.callback, this.uri, completion);
        extractCompletedCoroutine.scope = (CoroutineScope) value;
        return extractCompletedCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        AlertDialog progressDialog = this.callback.coroutine.activity.progressDialog;
        if (progressDialog != null) {
            // The message and the bar are forced to 100 because progress reports may stop short of
            // the full size.
            progressDialog.setMessage("100%");
        }
        View progressView = this.callback.coroutine.activity.progressView;
        if (progressView != null) {
            ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
        }
        SendFileBean sendFileBean = new SendFileBean(this.uri);
        TransferTask.instance.addElement(sendFileBean);
        // Same end test as the failure path: with 2 queued and currentIndex 1, 1 + 1 == 2, so the
        // batch is done.
        int nextIndex = this.callback.coroutine.activity.currentIndex + 1;
        List pendingPackages = this.callback.coroutine.activity.pendingPackages;
        if (nextIndex == pendingPackages.size()) {
            AlertDialog dialog = this.callback.coroutine.activity.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.callback.coroutine.activity.progressDialog = null;
            this.callback.coroutine.activity.progressView = null;
            this.callback.coroutine.activity.finish();
        } else {
            this.callback.coroutine.activity.advanceToNextPackage();
        }
        return Unit.INSTANCE;
    }
}
