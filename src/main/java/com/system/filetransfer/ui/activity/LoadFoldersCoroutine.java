/*
 * Suspend lambda that FolderPickerActivity.onCreate launches on the main dispatcher to load the
 * storage root and refresh the picker once its adapter is attached. create and invoke each build a
 * fresh instance bound to the same activity and record the scope; invoke then runs invokeSuspend
 * straight away. The body has no suspension points, so it completes in a single call.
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

@DebugMetadata(c = "com.system.filetransfer.ui.activity.FolderPickerActivity$onCreate$2", f = "FolderPickerActivity.kt", l = {}, m = "invokeSuspend")
public final class LoadFoldersCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Scope recorded by create or invoke; the body never reads it.
    public CoroutineScope scope;
    public final FolderPickerActivity activity;

    @Override
    public final Object invokeSuspend(Object result) {
        // result goes through throwOnFailure before any work is done.
        CoroutineUtils.throwOnFailure(result);
        this.activity.loadRootDirectory();
        this.activity.refreshList();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Each start gets its own instance, so the scope field isn't shared between runs.
        LoadFoldersCoroutine copy = new LoadFoldersCoroutine(this.activity, continuation);
        copy.scope = (CoroutineScope) value;
        return (Continuation) copy;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        LoadFoldersCoroutine copy = new LoadFoldersCoroutine(this.activity, completion);
        copy.scope = value;
        return copy.invokeSuspend(Unit.INSTANCE);
    }

    public LoadFoldersCoroutine(FolderPickerActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }
}
