/*
 * Body of one export, launched on the IO dispatcher by ApplicationListActivity.extractPackage. It
 * hands the activity, the package name and a new ExtractCallback to ApkExporter.instance.exportApk
 * and then returns Unit without waiting for a result. Progress, completion and failure all come
 * back through the callback, which reaches the activity through this coroutine's activity field.
 */
package com.system.filetransfer.ui.activity;

import app.media.notify.ApkExporter;
import app.clipboard.CoroutineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$extractNextApp$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
public final class ExtractPackageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String packageName;
    public CoroutineScope scope;
    public final ApplicationListActivity activity;

    public ExtractPackageCoroutine(ApplicationListActivity activity, String packageName, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        ExtractPackageCoroutine extractPackageCoroutine = new ExtractPackageCoroutine(this.activity, this.packageName, completion);
        extractPackageCoroutine.scope = value;
        return extractPackageCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ExtractPackageCoroutine extractPackageCoroutine = new ExtractPackageCoroutine(this.activity, this.packageName, completion);
        extractPackageCoroutine.scope = (CoroutineScope) value;
        return extractPackageCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        // The scope is captured so that ExtractCallback.onCopied can launch the completion
        // coroutine in the same scope.
        CoroutineScope currentScope = this.scope;

        ApkExporter.instance.exportApk(this.activity, this.packageName, new ExtractCallback(this, currentScope));

        return Unit.INSTANCE;
    }
}
