package com.system.filetransfer.ui.activity;

import app.clipboard.CoroutineUtils;

import l.a.t_2;

import t.l_2;
import t.o.d;
import t.o.k.a.e_2;
import t.o.k.a.h;
import t.q.b.p_2;

/**
 * Restarts service discovery with the owning activity as listener. When the activity has no
 * browser, it does nothing.
 */
@e_2(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onCreate$5$1", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class StartDiscoveryCoroutine extends h implements p_2<t_2, d<? super l_2>, Object> {
  public t_2 scope;
  public final FloatButtonClickListener listener;

  @SuppressWarnings("ConstantConditions")
  @Override
  public final d<l_2> create(Object value, d<?> $completion) {
    t.q.c.h.e($completion, "completion");
    // Each run gets a new copy tied to the same listener and to the scope it runs in.
    StartDiscoveryCoroutine coroutine = new StartDiscoveryCoroutine(listener, $completion);
    coroutine.scope = (t_2) value;
    return (d<l_2>) ((d) coroutine);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((StartDiscoveryCoroutine) (d) create(p1, (d) p2)).invokeSuspend(l_2.a);
  }

  public final Object invokeSuspend(Object $result) {
    CoroutineUtils.throwOnFailure($result);
    if (listener.activity.nsdBrowser != null) listener.activity.nsdBrowser.start(listener.activity);

    return l_2.a;
  }

  public StartDiscoveryCoroutine(FloatButtonClickListener listener, d $completion) {
    super(2, $completion);
    this.listener = listener;
  }
}
