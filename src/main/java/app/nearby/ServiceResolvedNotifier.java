/*
 * Coroutine body that reports a resolved service to the browser's listener as onServiceFound, so
 * resolved services and services found with a host arrive the same way. ServiceResolveListener
 * launches a template with a null completion. create copies the resolver and service info into a
 * fresh instance bound to the scope. invokeSuspend then runs once, with no suspension points.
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
        c = "com.system.filetransfer.service.NetServiceBrowser$startResolveService$listener$1$onServiceResolved$1")
public final class ServiceResolvedNotifier extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ServiceResolveListener resolver;
    public final NsdServiceInfo serviceInfo;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((ServiceResolvedNotifier) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is thrown before the listener runs.
        CoroutineUtils.throwOnFailure(result);
        // The browser and owner are read through the resolver at run time. Both are the browser
        // that started the resolve.
        ServiceResolveListener resolveListener = this.resolver;
        resolveListener.browser.listener.onServiceFound(resolveListener.owner, this.serviceInfo);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ServiceResolvedNotifier notifier = new ServiceResolvedNotifier(this.resolver, this.serviceInfo, completion);
        notifier.scope = (CoroutineScope) value;
        return notifier;
    }

    public ServiceResolvedNotifier(ServiceResolveListener resolver, NsdServiceInfo serviceInfo, Continuation completion) {
        super(2, completion);
        this.resolver = resolver;
        this.serviceInfo = serviceInfo;
    }
}
