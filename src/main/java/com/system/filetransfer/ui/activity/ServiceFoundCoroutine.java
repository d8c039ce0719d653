/*
 * Puts the device rows that onServiceFound built onto the activity's device adapter. It is
 * launched on the main dispatcher because adapter updates must run on the UI thread. create copies
 * the activity and list into a fresh instance for each run, and invoke runs the body at once. The
 * body never suspends and always returns Unit. The list is passed whole and replaces the previous
 * rows. A null adapter leaves the rows unchanged.
 */
package com.system.filetransfer.ui.activity;

import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onServiceFound$2", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class ServiceFoundCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
  public CoroutineScope scope;
  public final ReceiveActivity activity;
  // The full replacement row list, in the same order as the activity's discoveredServices.
  public final List list;

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Continuation<Unit> create(Object value, Continuation<?> completion) {
    Intrinsics.checkNotNullParameter(completion, "completion");
    ServiceFoundCoroutine coroutine = new ServiceFoundCoroutine(activity, list, completion);
    coroutine.scope = (CoroutineScope) value;
    return (Continuation<Unit>) ((Continuation) coroutine);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
    return ((ServiceFoundCoroutine) (Continuation) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  public final Object invokeSuspend(Object result) {
    CoroutineUtils.throwOnFailure(result);
    // The adapter is read when the coroutine runs, not when it was launched.
    BaseRecyclerAdapter adapter = activity.deviceAdapter;
    if (adapter != null) adapter.setDataList(list);

    return Unit.INSTANCE;
  }

  public ServiceFoundCoroutine(ReceiveActivity activity, List list, Continuation completion) {
    super(2, completion);
    this.activity = activity;
    this.list = list;
  }
}
