package app.nearby;

import app.clipboard.CoroutineUtils;

@t.o.k.a.e_2(c = "com.system.filetransfer.service.ClipboardSender$send$4", f = "ClipboardSender.kt", l = {}, m = "invokeSuspend")
public final class SuccessNotifier extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {
    public l.a.t_2 scope;
    public final t.q.b.l_2 callback;

    public final t.o.d<t.l_2> create(Object value, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        SuccessNotifier notifier = new SuccessNotifier(callback, completion);
        notifier.scope = (l.a.t_2) value;
        return (t.o.d<t.l_2>) ((t.o.d) notifier);
    }

    public final Object invoke(Object o1, Object o2) {
        return ((SuccessNotifier)create(o1, (t.o.d) o2)).invokeSuspend(t.l_2.a);
    }

    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        callback.invoke(SendResult.Success);
        return t.l_2.a;
    }

    public SuccessNotifier(t.q.b.l_2 callback, t.o.d completion) {
        super(2, completion);
        this.callback = callback;
    }
}
