/*
 * Creates a WebServerBinder for the given URL, stores it as the receive activity's receiveSession,
 * and binds it with null input text and the activity. invoke clones the task through create and
 * runs invokeSuspend once without suspending. InputDialogClickListener later binds the same stored
 * session again, passing text the user typed.
 */
package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;
import app.nearby.WebServerBinder;
import com.system.filetransfer.ui.activity.ReceiveActivity;

import java.net.URL;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onCreate$3$1", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class ReceiveUrlTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ReceiveActivity owner;
    public final URL url;

    public ReceiveUrlTask(ReceiveActivity owner, URL url, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Object invoke = ((ReceiveUrlTask) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        // This replaces any earlier session on the activity; the previous binder is not touched
        // here.
        this.owner.receiveSession = new WebServerBinder(this.url);
        WebServerBinder webServerBinder = this.owner.receiveSession;
        if (webServerBinder != null) {
            // The first bind passes null for the input. The dialog path passes the typed text in
            // this argument instead.
            webServerBinder.bind(null, this.owner);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        ReceiveUrlTask created = new ReceiveUrlTask(owner, url, completion);
        created.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) created;
    }
}
