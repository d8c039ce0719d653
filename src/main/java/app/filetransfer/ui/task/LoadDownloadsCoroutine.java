/*
 * Runs the download load as a coroutine body. The body makes one Fetch request and returns, and
 * LoadDownloadsCallback does the list and adapter work when the result arrives. invoke runs that
 * body at once on a fresh copy, while create produces the copy the coroutine machinery starts.
 */
package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.activity.MainActivity;
import com.tonyodev.fetch2.Fetch;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend-lambda body that passes the downloads list, with a LoadDownloadsCallback, to getDownloads
 * on the shared Fetch instance.
 */
@DebugMetadata(c="com.system.filetransfer.ui.activity.MainActivity$initView$4", f="MainActivity.kt", l={}, m="invokeSuspend")
public final class LoadDownloadsCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    // Passed to getDownloads unchanged; its contents are not read or altered here.
    public final List downloads;
    public CoroutineScope scope;

    public LoadDownloadsCoroutine(MainActivity mainActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.downloads = list;
    }

    public final Object invoke(CoroutineScope object, Continuation<? super Unit> completion) {
        Continuation continuation = (Continuation) completion;
        LoadDownloadsCoroutine coroutine = new LoadDownloadsCoroutine(this.activity, this.downloads, continuation);
        coroutine.scope = (CoroutineScope) object;
        Unit unit = Unit.INSTANCE;
        // Runs before invoke returns, but because the body only issues the request, the loaded
        // list may not be in place yet when Unit comes back.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineUtils.throwOnFailure(object);
        // The callback holds this instance only to reach its activity's adapter.
        Fetch.Impl.getDefaultInstance().getDownloads(this.downloads, new LoadDownloadsCallback<Object>(this));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        // Each copy shares the same activity and list references.
        LoadDownloadsCoroutine coroutine = new LoadDownloadsCoroutine(this.activity, this.downloads, completion);
        coroutine.scope = (CoroutineScope) object;
        return (Continuation<Unit>) (Continuation) coroutine;
    }
}
