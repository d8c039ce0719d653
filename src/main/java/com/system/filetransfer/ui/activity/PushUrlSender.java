/*
 * A coroutine body that delivers a connect link to one chosen device in two ways: first a push
 * message through PushClient, then the same url sent through ClipboardSender as URL-type clipboard
 * content. SendingActivity builds it with the message, the link and the device, and launches it on
 * the global scope. create and invoke copy these three values into a fresh instance bound to the
 * given scope.
 */
package com.system.filetransfer.ui.activity;

import com.system.filetransfer.bean.ClipboardDataOuterClass;
import com.system.filetransfer.bean.ServiceMessageBean;
import com.system.filetransfer.bean.database.Equipment;

import app.nearby.ClipboardSender;
import app.nearby.PushClient;
import app.clipboard.CoroutineUtils;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Pushes the connection link to the given device. */
public final class PushUrlSender extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    /**
     * Set by create and invoke; the body itself does not read it.
     */
    public CoroutineScope scope;
    public final ServiceMessageBean message;
    public final String url;
    public final Equipment equipment;

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        PushUrlSender sender = new PushUrlSender(message, url, equipment, continuation);
        sender.scope = value;
        Unit unit = Unit.INSTANCE;
        // invoke runs the body at once in the calling thread and returns Unit; nothing here
        // suspends.
        sender.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        PushClient.INSTANCE.sendMessage(message);
        // The clipboard sender takes a list of targets; here that list holds just this one device.
        List equipments = CoroutineUtils.listOf(equipment);
        // The send result is only printed, so a failed clipboard send changes nothing else.
        ClipboardSender.instance.send(url, equipments, ClipboardDataOuterClass.ContentType.URL, PrintResultCallback.INSTANCE);
        return Unit.INSTANCE;
    }

    public PushUrlSender(ServiceMessageBean message, String url, Equipment equipment, Continuation continuation) {
        // Arity 2 covers the scope and the continuation.
        super(2, continuation);
        this.message = message;
        this.url = url;
        this.equipment = equipment;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        PushUrlSender sender = new PushUrlSender(message, url, equipment, continuation);
        sender.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) sender;
    }

}
