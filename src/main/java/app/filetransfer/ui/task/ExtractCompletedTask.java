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

/**
 * Final step of a successful export. It shows 100%, queues the APK uri for sending, closes the
 * dialog and finishes the activity.
 */
@t.o.k.a.e_2(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractApp$1$1$onExtractCompleted$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractCompletedTask extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {
    public l.a.t_2 scope;
    public final ExtractListener listener;
    public final Uri uri;

    public ExtractCompletedTask(ExtractListener listener, Uri uri, t.o.d completion) {
        super(2, completion);
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Object invoke = ((ExtractCompletedTask) create(p1, (t.o.d) p2)).invokeSuspend(t.l_2.a);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        // The dialog and the view may already be null if onFailed ran, and each update is skipped
        // then.
        AlertDialog alertDialog = this.listener.task.activity.progressDialog;
        if (alertDialog != null) {
            alertDialog.setMessage("100%");
        }
        View view = this.listener.task.activity.progressView;
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
        }
        // second constructor argument left at its default value
        SendFileBean file = new SendFileBean(uri, null, 2, null);
        // Appends to the static TransferTask.files list, so the entry remains after this activity
        // finishes.
        TransferTask.files.addElement(file);
        AppCompatDialog appCompatDialog = this.listener.task.activity.progressDialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
        // References are dropped only after dismiss, so any progress task that runs later finds
        // null and does nothing.
        this.listener.task.activity.progressDialog = null;
        this.listener.task.activity.progressView = null;
        this.listener.task.activity.finish();
        return t.l_2.a;
    }

    @Override
    public final t.o.d<t.l_2> create(Object value, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        ExtractCompletedTask created = new ExtractCompletedTask(listener, uri, completion);
        created.scope = (l.a.t_2) value;
        return (t.o.d<t.l_2>) (t.o.d) created;
    }
}
