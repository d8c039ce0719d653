/*
 * Hides the receive screen's progress overlay and then finishes the ReceiveActivity. The overlay
 * is found by R.id.progressContent through the activity's view cache. As with the other coroutine
 * bodies here, invoke makes a fresh instance through create and runs invokeSuspend once, with no
 * suspension point.
 */
package app.filetransfer.ui.task;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.clipboard.CoroutineUtils;
import com.system.filetransfer.R;
import com.system.filetransfer.ui.activity.ReceiveActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onReceivingCoordinatorCompleted$2$1", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class HideProgressTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ReceiveActivity owner;

    public HideProgressTask(ReceiveActivity owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Object invoke = ((HideProgressTask) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        // If the cache lookup returns null, the not-null check throws, so finish is not reached
        // when the layout lacks the overlay.
        ConstraintLayout progressContent = (ConstraintLayout) this.owner.getCachedView(R.id.progressContent);
        Intrinsics.checkNotNullExpressionValue(progressContent, "progressContent");
        // GONE, so the overlay also gives up its layout space rather than staying
        // invisible in place.
        progressContent.setVisibility(View.GONE);
        // finish comes after the overlay is hidden, and the body returns Unit without waiting for
        // the activity to close.
        this.owner.finish();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Only the owner is copied; the stored scope is never read by invokeSuspend.
        HideProgressTask created = new HideProgressTask(owner, completion);
        created.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) created;
    }
}
