/*
 * Applies one progress report to the shared extraction dialog on the main dispatcher. It sets the
 * title to the base message with a counter, the message to the percent, and the progress bar to
 * the same value. For example, with currentIndex 1, 3 queued packages and progress 25, the title
 * ends in "(2/3)" and the message reads "25%". The counter is read when this runs, so it reflects
 * the package that is current at that moment.
 */
package com.system.filetransfer.ui.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractNextApp$1$1$onExtractProgressChanged$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractProgressCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final int progress;
    public CoroutineScope scope;
    public final ExtractCallback callback;

    public ExtractProgressCoroutine(ExtractCallback callback, int progress, Continuation completion) {
        super(2, completion);
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        // Builds a copy bound to the given scope, runs its body at once and returns Unit.
        ExtractProgressCoroutine extractProgressCoroutine = new ExtractProgressCoroutine(this.callback, this.progress, completion);
        extractProgressCoroutine.scope = value;
        Unit unit = Unit.INSTANCE;
        extractProgressCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ExtractProgressCoroutine extractProgressCoroutine = new ExtractProgressCoroutine(this.callback, this.progress, completion);
        extractProgressCoroutine.scope = (CoroutineScope) value;
        return extractProgressCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        String string = this.callback.coroutine.activity.getString(R.string.send_extract_dialog_message);
        // The dialog and the view are checked for null because the failure and finish paths set
        // both fields to null, and a progress update queued earlier can still run afterwards.
        AlertDialog progressDialog = this.callback.coroutine.activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.setTitle(string + " (" + (this.callback.coroutine.activity.currentIndex + 1) + "/" + this.callback.coroutine.activity.pendingPackages.size() + ')');
        }
        AlertDialog progressDialog2 = this.callback.coroutine.activity.progressDialog;
        if (progressDialog2 != null) {
            progressDialog2.setMessage(this.progress + "%");
        }
        View progressView = this.callback.coroutine.activity.progressView;
        if (progressView != null) {
            ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setProgress(this.progress);
            }
        }
        return Unit.INSTANCE;
    }
}
