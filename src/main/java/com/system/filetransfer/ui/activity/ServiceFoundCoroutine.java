package com.system.filetransfer.ui.activity;

import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;

import java.util.List;

import l.a.t_2;

import t.l_2;
import t.o.d;
import t.o.k.a.e_2;
import t.o.k.a.h;
import t.q.b.p_2;

/**
 * Replaces the device rows with a list built in onServiceFound: one row per service, or the single
 * discover placeholder when there are none.
 */
@e_2(c = "com.system.filetransfer.ui.activity.ReceiveActivity$onServiceFound$2", f = "ReceiveActivity.kt", l = {}, m = "invokeSuspend")
public final class ServiceFoundCoroutine extends h implements p_2<t_2, d<? super l_2>, Object> {
  public t_2 scope;
  public final ReceiveActivity activity;
  public final List list;

  @SuppressWarnings("ConstantConditions")
  @Override
  public final d<l_2> create(Object value, d<?> $completion) {
    t.q.c.h.e($completion, "completion");
    ServiceFoundCoroutine coroutine = new ServiceFoundCoroutine(activity, list, $completion);
    coroutine.scope = (t_2) value;
    return (d<l_2>) ((d) coroutine);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((ServiceFoundCoroutine) (d) create(p1, (d) p2)).invokeSuspend(l_2.a);
  }

  public final Object invokeSuspend(Object $result) {
    CoroutineUtils.throwOnFailure($result);
    BaseRecyclerAdapter adapter = activity.deviceAdapter;
    // A missing adapter drops the update; otherwise the list is passed as it was built, not merged
    // with the old rows.
    if (adapter != null) adapter.setDataList(list);

    return l_2.a;
  }

  public ServiceFoundCoroutine(ReceiveActivity activity, List list, d $completion) {
    super(2, $completion);
    this.activity = activity;
    this.list = list;
  }
}
