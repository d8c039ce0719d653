package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;
import app.media.notify.ApkExporter;
import com.system.filetransfer.ui.activity.ApplicationListActivity;

/**
 * Coroutine body that exports one package's APK. The export reports back through ExtractListener,
 * which updates the progress dialog and finishes the activity on success.
 */
@t.o.k.a.e_2(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractApp$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractAppTask extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {
    public l.a.t_2 scope;
    public final ApplicationListActivity activity;
    public final String packageName;

    public ExtractAppTask(ApplicationListActivity activity, String packageName, t.o.d completion) {
        super(2, completion);
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh copy bound to p1, not this instance.
        Object invoke = ((ExtractAppTask) create(p1, (t.o.d) p2)).invokeSuspend(t.l_2.a);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        l.a.t_2 scope = this.scope;
        // The listener keeps this scope so that the completion step launches in it.
        ApkExporter.instance.exportApk(activity, packageName, new ExtractListener(this, scope));
        return t.l_2.a;
    }

    @Override
    public final t.o.d<t.l_2> create(Object value, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        ExtractAppTask created = new ExtractAppTask(activity, packageName, completion);
        created.scope = (l.a.t_2) value;
        return (t.o.d<t.l_2>) (t.o.d) created;
    }
}
