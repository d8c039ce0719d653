/*
 * A coroutine body that exports one app's package through ApkExporter. It passes an
 * ExtractListener that reports progress, completion and failure back to the app list activity.
 * invoke builds a fresh copy through create and runs invokeSuspend on it once. create stores the
 * launch scope, which invokeSuspend hands to the listener so that completion work is launched in
 * that scope. The body has no suspension point; it calls exportApk and returns Unit.
 */
package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;
import app.media.notify.ApkExporter;
import com.system.filetransfer.ui.activity.ApplicationListActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractApp$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractAppTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Filled in by create from the launch value. Only the copy made in create has it set.
    public CoroutineScope scope;
    public final ApplicationListActivity activity;
    public final String packageName;

    public ExtractAppTask(ApplicationListActivity activity, String packageName, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Object invoke = ((ExtractAppTask) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        CoroutineScope scope = this.scope;
        // The listener keeps this task so it can reach the activity's progressDialog and
        // progressView fields later.
        ApkExporter.instance.exportApk(activity, packageName, new ExtractListener(this, scope));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        ExtractAppTask created = new ExtractAppTask(activity, packageName, completion);
        created.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) created;
    }
}
