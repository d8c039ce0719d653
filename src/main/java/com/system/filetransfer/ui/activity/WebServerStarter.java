package com.system.filetransfer.ui.activity;

import app.nearby.NsdServiceRegistrar;
import app.clipboard.CoroutineUtils;

import l.a.t_2;

import t.l_2;
import t.o.d;
import t.o.k.a.h;
import t.q.b.p_2;

/** Registers the network service of the activity. */
public final class WebServerStarter extends h implements p_2<t_2, d<? super l_2>, Object> {

    public t_2 scope;
    public final SendingActivity activity;
    public final NsdServiceRegistrar registrar;

    @Override
    public final Object invoke(t_2 value, d<? super l_2> continuation) {
        // Runs a fresh instance at once with the given scope.
        WebServerStarter starter = new WebServerStarter(activity, registrar, continuation);
        starter.scope = value;
        l_2 unit = l_2.a;
        starter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        try {
            registrar.register(activity);
        } catch (Error error) {
            System.out.println(error);
        }
        return l_2.a;
    }

    public WebServerStarter(SendingActivity activity, NsdServiceRegistrar registrar, d continuation) {
        super(2, continuation);
        this.activity = activity;
        this.registrar = registrar;
    }

    @Override
    public final d<l_2> create(Object value, d<?> continuation) {
        WebServerStarter starter = new WebServerStarter(activity, registrar, continuation);
        starter.scope = (t_2) value;
        return (d<l_2>) (d) starter;
    }

}
