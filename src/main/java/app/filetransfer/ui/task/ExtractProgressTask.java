/*
 * A main-dispatcher step that shows one export progress value, both as the dialog message (for
 * example "25%") and as the progress bar position. It reaches the activity's progressDialog and
 * progressView through listener.task.activity and leaves each one alone when it has been cleared
 * to null. A progress launch that runs after completion or failure therefore changes nothing on
 * screen.
 */
package app.filetransfer.ui.task;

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
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractApp$1$1$onExtractProgressChanged$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractProgressTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ExtractListener listener;
    public final int progress;

    public ExtractProgressTask(ExtractListener listener, int progress, Continuation completion) {
        super(2, completion);
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Object invoke = ((ExtractProgressTask) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        AlertDialog alertDialog = this.listener.task.activity.progressDialog;
        if (alertDialog != null) {
            // For example, a progress of 25 sets the message to "25%". The value is shown exactly
            // as it was computed by the listener.
            alertDialog.setMessage(this.progress + "%");
        }
        View view = this.listener.task.activity.progressView;
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            if (progressBar != null) {
                // ProgressBar.setProgress clamps to the bar's range, so values above the maximum
                // show a full bar.
                progressBar.setProgress(this.progress);
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // create copies the fixed progress value, so each launch shows exactly the value it was
        // built with.
        ExtractProgressTask created = new ExtractProgressTask(listener, progress, completion);
        created.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) created;
    }
}
