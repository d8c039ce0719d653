package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;
import app.nearby.WebServerBinder;
import com.system.filetransfer.ui.activity.ReceiveActivity$UrlCallback;

import java.net.URL;

/**
 * Starts a receive session for the given URL on the receive screen.
 */
@t.o.k.a.e_2(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onCreate$3$1", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class ReceiveUrlTask extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {
    public l.a.t_2 scope;
    public final ReceiveActivity$UrlCallback owner;
    public final URL url;

    public ReceiveUrlTask(ReceiveActivity$UrlCallback owner, URL url, t.o.d completion) {
        super(2, completion);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Object invoke = ((ReceiveUrlTask) create(p1, (t.o.d) p2)).invokeSuspend(t.l_2.a);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        // Any previous receiveSession is replaced here, not closed.
        this.owner.activity.receiveSession = new WebServerBinder(this.url);
        WebServerBinder webServerBinder = this.owner.activity.receiveSession;
        if (webServerBinder != null) {
            // The session is bound here with null text. InputDialogClickListener later binds the
            // current receiveSession again with the text the user typed.
            webServerBinder.bind(null, this.owner.activity);
        }
        return t.l_2.a;
    }

    @Override
    public final t.o.d<t.l_2> create(Object value, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        ReceiveUrlTask created = new ReceiveUrlTask(owner, url, completion);
        created.scope = (l.a.t_2) value;
        return (t.o.d<t.l_2>) (t.o.d) created;
    }
}
