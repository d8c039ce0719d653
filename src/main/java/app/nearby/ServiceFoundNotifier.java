/*
 * Coroutine body that reports one newly stored service to the browser's BrowserListener.
 * saveService builds a template with a null completion and hands it to launch. create copies the
 * captured browser, owner and service info into a fresh instance bound to the scope. invokeSuspend
 * then calls onServiceFound once, with no suspension points.
 */
package app.nearby;

import android.net.nsd.NsdServiceInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.clipboard.CoroutineUtils;

@DebugMetadata(f = "NetServiceBrowser.kt",
        l = {},
        m = "invokeSuspend",
        c = "com.system.filetransfer.service.NetServiceBrowser$startResolveService$1")
public final class ServiceFoundNotifier extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final NetServiceBrowser browser;
    public final NetServiceBrowser owner;
    public final NsdServiceInfo serviceInfo;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Direct invocation also makes a fresh copy, so one template can be started many times
        // without sharing scope state.
        return ((ServiceFoundNotifier) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is thrown before the listener is called.
        CoroutineUtils.throwOnFailure(result);
        this.browser.listener.onServiceFound(this.owner, this.serviceInfo);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ServiceFoundNotifier notifier = new ServiceFoundNotifier(this.browser, this.owner, this.serviceInfo, completion);
        notifier.scope = (CoroutineScope) value;
        return notifier;
    }

    public ServiceFoundNotifier(NetServiceBrowser browser, NetServiceBrowser owner, NsdServiceInfo serviceInfo, Continuation completion) {
        super(2, completion);
        this.browser = browser;
        this.owner = owner;
        this.serviceInfo = serviceInfo;
    }
}
