/*
 * A coroutine body that registers the network service of a sharing session, so other devices can
 * discover the file server. startSession builds the NsdServiceRegistrar, launches this coroutine
 * on the global scope and stores the registrar in AppSession before the registration has run.
 * create and invoke copy the context and the registrar into a new instance bound to the given
 * scope.
 */
package com.system.filetransfer.ui.activity;

import android.content.Context;

import app.nearby.NsdServiceRegistrar;
import app.clipboard.CoroutineUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Registers the network service of the activity. */
public final class WebServerStarter extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;
    public final Context activity;
    public final NsdServiceRegistrar registrar;

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        // invoke runs the body immediately in the caller and returns Unit; nothing here suspends.
        WebServerStarter starter = new WebServerStarter(activity, registrar, continuation);
        starter.scope = value;
        Unit unit = Unit.INSTANCE;
        starter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        try {
            // Only an Error is caught and printed. The registrar stays stored in AppSession either
            // way, so the session counts as started even when registration did not complete.
            registrar.register(activity);
        } catch (Error error) {
            System.out.println(error);
        }
        return Unit.INSTANCE;
    }

    public WebServerStarter(Context activity, NsdServiceRegistrar registrar, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.registrar = registrar;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        WebServerStarter starter = new WebServerStarter(activity, registrar, continuation);
        starter.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) starter;
    }

}
