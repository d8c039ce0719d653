package com.system.filetransfer.ui.activity;

import com.system.filetransfer.bean.ClipboardDataOuterClass;
import com.system.filetransfer.bean.ServiceMessageBean;
import com.system.filetransfer.bean.database.Equipment;

import app.nearby.ClipboardSender;
import app.nearby.PushClient;
import app.clipboard.CoroutineUtils;

import java.util.List;

import l.a.t_2;

import t.l_2;
import t.o.d;
import t.o.k.a.h;
import t.q.b.p_2;

/** Pushes the connection link to the given device. */
public final class PushUrlSender extends h implements p_2<t_2, d<? super l_2>, Object> {

    public t_2 scope;
    public final ServiceMessageBean message;
    public final String url;
    public final Equipment equipment;

    @Override
    public final Object invoke(t_2 value, d<? super l_2> continuation) {
        PushUrlSender sender = new PushUrlSender(message, url, equipment, continuation);
        sender.scope = value;
        l_2 unit = l_2.a;
        sender.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        // Both sends run in this one coroutine, the push first. The clipboard send's result is
        // only printed.
        PushClient.instance.sendMessage(message);
        List equipments = CoroutineUtils.listOf(equipment);
        ClipboardSender.instance.send(url, equipments, ClipboardDataOuterClass.ContentType.URL, PrintResultCallback.INSTANCE);
        return l_2.a;
    }

    public PushUrlSender(ServiceMessageBean message, String url, Equipment equipment, d continuation) {
        super(2, continuation);
        this.message = message;
        this.url = url;
        this.equipment = equipment;
    }

    @Override
    public final d<l_2> create(Object value, d<?> continuation) {
        PushUrlSender sender = new PushUrlSender(message, url, equipment, continuation);
        sender.scope = (t_2) value;
        return (d<l_2>) (d) sender;
    }

}
