package app.filetransfer.ui.task;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.clipboard.CoroutineUtils;
import com.system.filetransfer.R;
import com.system.filetransfer.ui.activity.ReceiveActivity$CompletionCallback;

/**
 * Runs when receiving completes. It hides the progress overlay and then finishes the activity.
 */
@t.o.k.a.e_2(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onReceivingCoordinatorCompleted$2$1", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class HideProgressTask extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {
    public l.a.t_2 scope;
    public final ReceiveActivity$CompletionCallback owner;

    public HideProgressTask(ReceiveActivity$CompletionCallback owner, t.o.d completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Object invoke = ((HideProgressTask) create(p1, (t.o.d) p2)).invokeSuspend(t.l_2.a);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        ConstraintLayout progressContent = (ConstraintLayout) this.owner.activity.getCachedView(R.id.progressContent);
        t.q.c.h.d(progressContent, "progressContent");
        // 8 is View.GONE, so the overlay also gives up its layout space rather than staying
        // invisible in place.
        progressContent.setVisibility(8);
        this.owner.activity.finish();
        return t.l_2.a;
    }

    @Override
    public final t.o.d<t.l_2> create(Object value, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        HideProgressTask created = new HideProgressTask(owner, completion);
        created.scope = (l.a.t_2) value;
        return (t.o.d<t.l_2>) (t.o.d) created;
    }
}
