/*
 * Sends a piece of text through ClipboardSender as a STRING clipboard entry and reports the
 * outcome on the quick copy screen. invokeSuspend defines a result handler and then calls send
 * with the text and that handler. The handler hides the progress overlay and shows one toast
 * chosen by the SendResult. The owner listener supplies the activity used for view lookup, strings
 * and toasts. As with the other tasks, invoke clones the task through create and runs the body
 * once without suspending.
 */
package app.filetransfer.ui.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.clipboard.CoroutineUtils;
import app.media.notify.ToastRunnable;
import app.nearby.ClipboardSender;
import app.nearby.SendResult;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.ClipboardDataOuterClass;
import com.system.filetransfer.ui.activity.QuickCopyClickListener;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineScope;

public final class SendClipboardTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final String content;
    public final QuickCopyClickListener owner;

    /**
     * The argument order differs from the other tasks: completion sits between content and owner,
     * and create keeps that order.
     */
    public SendClipboardTask(String content, Continuation completion, QuickCopyClickListener owner) {
        super(2, completion);
        this.content = content;
        this.owner = owner;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Object invoke = ((SendClipboardTask) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        ClipboardSender clipboardSender = ClipboardSender.instance;
        String text = this.content;
        // A local class so the handler can reach owner through SendClipboardTask.this. The
        // Lambda(1) super call marks it as a one-argument function.
        final class ClipboardResultHandler extends Lambda<Unit> implements Function1<SendResult, Unit> {
            @Override
            public Unit invoke(SendResult p1) {
                SendResult sendResult = (SendResult) p1;
                Intrinsics.checkNotNullParameter(sendResult, "it");
                // The overlay is hidden for every result, before any toast is chosen.
                ConstraintLayout progressContent = (ConstraintLayout) SendClipboardTask.this.owner.activity.findViewCached(R.id.progressContent);
                Intrinsics.checkNotNullExpressionValue(progressContent, "progressContent");
                progressContent.setVisibility(View.GONE);
                SendResult result = sendResult;
                // Success, NoEquipmentNearby and Failed each map to one message string. Any other
                // SendResult value hides the overlay without showing a toast.
                if (result == SendResult.Success) {
                    Activity activity = SendClipboardTask.this.owner.activity;
                    String string = activity.getString(R.string.send_devices_quick_copy_result_success);
                    // The handler may run off the main thread, so the toast is posted to the main
                    // looper unless it is already there.
                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, string));
                    }
                }
                // The three checks are separate ifs rather than else-ifs. Because a result equals
                // one value at most, at most one toast appears.
                if (sendResult == SendResult.NoEquipmentNearby) {
                    Activity activity = SendClipboardTask.this.owner.activity;
                    String string = activity.getString(R.string.send_devices_quick_copy_result_no_equipment_nearby);
                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, string));
                    }
                }
                // The error message is shown only for Failed, not for unlisted results.
                if (sendResult == SendResult.Failed) {
                    Activity activity = SendClipboardTask.this.owner.activity;
                    String string = activity.getString(R.string.send_devices_quick_copy_result_error);
                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, string));
                    }
                }
                return Unit.INSTANCE;
            }

            ClipboardResultHandler() {
                super(1);
            }
        }
        ClipboardResultHandler clipboardResultHandler = new ClipboardResultHandler();
        // Throws NullPointerException at once if the shared sender instance is null, before send
        // is reached.
        Objects.requireNonNull(clipboardSender);
        Intrinsics.checkNotNullParameter(text, "content");
        Intrinsics.checkNotNullParameter(clipboardResultHandler, "completionHandler");
        // The null second argument is passed through unchanged. The handler is the only way this
        // task learns the outcome, because invokeSuspend returns Unit right after this call.
        clipboardSender.send(text, null, ClipboardDataOuterClass.ContentType.STRING, clipboardResultHandler);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // create copies the content and owner into a fresh task and stores the launch scope on it;
        // invokeSuspend never reads that scope.
        SendClipboardTask created = new SendClipboardTask(content, completion, owner);
        created.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) created;
    }
}
