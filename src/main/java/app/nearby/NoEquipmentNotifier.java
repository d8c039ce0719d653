/*
 * Coroutine body that reports SendResult.NoEquipmentNearby. ClipboardSender launches it on the
 * main dispatcher when no discovered service matches a target equipment, including when there are
 * no targets at all. create copies the callback into a new instance bound to the completion and
 * stores the scope. invoke runs that copy, and invokeSuspend passes the resume value to
 * CoroutineUtils.throwOnFailure before it calls the callback once.
 */
package app.nearby;

import app.clipboard.CoroutineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.service.ClipboardSender$send$3", f = "ClipboardSender.kt", l = {}, m = "invokeSuspend")
public final class NoEquipmentNotifier extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final Function1 callback;

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        NoEquipmentNotifier notifier = new NoEquipmentNotifier(callback, completion);
        notifier.scope = (CoroutineScope) value;
        return (Continuation<Unit>) ((Continuation) notifier);
    }

    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Always starts with Unit as the resume value, so throwOnFailure receives a plain value
        // here.
        return ((NoEquipmentNotifier) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        // At most one such report is made per send call, unlike Success and Failed, which can come
        // once per device.
        callback.invoke(SendResult.NoEquipmentNearby);
        return Unit.INSTANCE;
    }

    public NoEquipmentNotifier(Function1 callback, Continuation completion) {
        super(2, completion);
        this.callback = callback;
    }
}
