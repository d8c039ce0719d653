package com.system.filetransfer.ui.activity;

import app.media.notify.ApkExporter;
import app.clipboard.CoroutineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Exports one package and passes the scope it runs in to ExtractCallback. Completion is later
 * launched in that same scope.
 */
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
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        Continuation dVar = obj2;
        ExtractPackageCoroutine extractPackageCoroutine = new ExtractPackageCoroutine(this.activity, this.packageName, dVar);
        extractPackageCoroutine.scope = obj;
        return extractPackageCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation dVar) {
        ExtractPackageCoroutine extractPackageCoroutine = new ExtractPackageCoroutine(this.activity, this.packageName, dVar);
        extractPackageCoroutine.scope = (CoroutineScope) obj;
        return extractPackageCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        CoroutineScope currentScope = this.scope;

        // The outcome arrives only through the callback's onCopied, onProgress or onFailed. This
        // coroutine returns Unit either way.
        ApkExporter.instance.exportApk(this.activity, this.packageName, new ExtractCallback(this, currentScope));

        return Unit.INSTANCE;
    }
}
