/*
 * Runs on the main dispatcher after an app's package has been copied to a Uri. It sets the dialog
 * message and the progress bar to 100%, wraps the Uri in a SendFileBean and adds it to the shared
 * transfer list. It then dismisses the dialog, clears the activity's dialog and view references,
 * and finishes the app list activity. ExtractListener.onCopied launches it, and the activity is
 * reached through listener.task.activity.
 */
package app.filetransfer.ui.task;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.clipboard.CoroutineUtils;
import app.media.notify.TransferTask;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.SendFileBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractApp$1$1$onExtractCompleted$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractCompletedTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ExtractListener listener;
    public final Uri uri;

    public ExtractCompletedTask(ExtractListener listener, Uri uri, Continuation completion) {
        super(2, completion);
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Object invoke = ((ExtractCompletedTask) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        // Progress launches truncate their percentage; for example, 2047 of 2048 bytes shows 99.
        // The finished state is therefore set to 100 explicitly here.
        AlertDialog alertDialog = this.listener.task.activity.progressDialog;
        if (alertDialog != null) {
            alertDialog.setMessage("100%");
        }
        View view = this.listener.task.activity.progressView;
        if (view != null) {
            // findViewById returns null if the inflated view has no R.id.progressBar, and in that
            // case the bar update is skipped.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
        }
        SendFileBean file = new SendFileBean(uri);
        // Appends to the shared TransferTask.instance list, so the entry remains after this activity
        // finishes.
        TransferTask.instance.addElement(file);
        // The dialog is dismissed only after the file has been added, so the list already holds
        // the entry when the dialog goes away.
        AppCompatDialog appCompatDialog = this.listener.task.activity.progressDialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
        // Clearing both fields makes any later ExtractProgressTask skip its updates, because it
        // checks each field for null first.
        this.listener.task.activity.progressDialog = null;
        this.listener.task.activity.progressView = null;
        // The activity is closed last, after the UI state has been reset and the file has been
        // queued.
        this.listener.task.activity.finish();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        ExtractCompletedTask created = new ExtractCompletedTask(listener, uri, completion);
        created.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) created;
    }
}
