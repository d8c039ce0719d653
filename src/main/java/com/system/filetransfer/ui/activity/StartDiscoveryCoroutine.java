/*
 * Restarts NSD browsing for the floating button, with the activity as the browser's listener. The
 * activity is reached through the listener that launched the coroutine. create copies that
 * listener into a fresh instance and records the scope, and invoke runs the body at once without
 * suspending. When the browser is null, nothing happens. The results come back through the
 * activity's onServiceFound and onServiceLost, not through this coroutine.
 */
package com.system.filetransfer.ui.activity;

import app.clipboard.CoroutineUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onCreate$5$1", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class StartDiscoveryCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
  public CoroutineScope scope;
  // The click listener that launched this coroutine. Its activity field gives both the browser and
  // the callback target.
  public final FloatButtonClickListener listener;

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Continuation<Unit> create(Object value, Continuation<?> completion) {
    Intrinsics.checkNotNullParameter(completion, "completion");
    StartDiscoveryCoroutine coroutine = new StartDiscoveryCoroutine(listener, completion);
    coroutine.scope = (CoroutineScope) value;
    return (Continuation<Unit>) ((Continuation) coroutine);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
    return ((StartDiscoveryCoroutine) (Continuation) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  public final Object invokeSuspend(Object result) {
    CoroutineUtils.throwOnFailure(result);
    // The browser is read at run time, so a browser set after the tap is still used.
    if (listener.activity.nsdBrowser != null) listener.activity.nsdBrowser.start(listener.activity);

    return Unit.INSTANCE;
  }

  public StartDiscoveryCoroutine(FloatButtonClickListener listener, Continuation completion) {
    super(2, completion);
    this.listener = listener;
  }
}
