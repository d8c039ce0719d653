package app.filetransfer.ui.task;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.clipboard.CoroutineUtils;
import com.system.filetransfer.R;

/**
 * Pushes one progress value into the activity's dialog message and its progressBar, once per
 * onProgress callback.
 */
@t.o.k.a.e_2(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractApp$1$1$onExtractProgressChanged$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractProgressTask extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {
    public l.a.t_2 scope;
    public final ExtractListener listener;
    // The percentage computed by ExtractListener is not clamped, and the text shows it as is, e.g.
    // "25%".
    public final int progress;

    public ExtractProgressTask(ExtractListener listener, int progress, t.o.d completion) {
        super(2, completion);
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Object invoke = ((ExtractProgressTask) create(p1, (t.o.d) p2)).invokeSuspend(t.l_2.a);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        // Either field is null once the export has failed or completed, and the update is then
        // dropped.
        AlertDialog alertDialog = this.listener.task.activity.progressDialog;
        if (alertDialog != null) {
            alertDialog.setMessage(this.progress + "%");
        }
        View view = this.listener.task.activity.progressView;
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setProgress(this.progress);
            }
        }
        return t.l_2.a;
    }

    @Override
    public final t.o.d<t.l_2> create(Object value, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        ExtractProgressTask created = new ExtractProgressTask(listener, progress, completion);
        created.scope = (l.a.t_2) value;
        return (t.o.d<t.l_2>) (t.o.d) created;
    }
}
