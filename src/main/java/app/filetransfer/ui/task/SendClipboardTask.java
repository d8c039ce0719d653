package app.filetransfer.ui.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.clipboard.CoroutineUtils;
import app.media.notify.ToastRunnable;
import app.nearby.ClipboardSender;
import app.nearby.SendResult;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.ClipboardDataOuterClass;
import com.system.filetransfer.ui.activity.SendDevicesActivity$QuickCopyClickListener;

import java.util.Objects;

/**
 * Sends a text string through ClipboardSender and reports the outcome with a long toast.
 */
public final class SendClipboardTask extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {
    public l.a.t_2 scope;
    public final String content;
    public final SendDevicesActivity$QuickCopyClickListener owner;

    public SendClipboardTask(String content, t.o.d completion, SendDevicesActivity$QuickCopyClickListener owner) {
        super(2, completion);
        this.content = content;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh copy bound to p1, not this instance.
        Object invoke = ((SendClipboardTask) create(p1, (t.o.d) p2)).invokeSuspend(t.l_2.a);
        return invoke;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.throwOnFailure($result);
        ClipboardSender clipboardSender = ClipboardSender.instance;
        String str = this.content;
        // Called with the send outcome. The progress overlay is hidden for every result, and then
        // at most one toast is shown.
        final class ClipboardResultHandler extends t.q.c.i implements t.q.b.l_2<SendResult, t.l_2> {
            @Override
            public Object invoke(Object p1) {
                SendResult sendResult = (SendResult) p1;
                t.q.c.h.e(sendResult, "it");
                ConstraintLayout progressContent = (ConstraintLayout) SendClipboardTask.this.owner.activity.findCachedView(R.id.progressContent);
                t.q.c.h.d(progressContent, "progressContent");
                progressContent.setVisibility(8);
                SendResult result = sendResult;
                // Success, NoEquipmentNearby and Failed each map to one message. Any other result
                // only hides the overlay.
                if (result == SendResult.Success) {
                    Activity activity = SendClipboardTask.this.owner.activity;
                    String string = activity.getString(R.string.send_devices_quick_copy_result_success);
                    // The handler may run off the main thread, so the toast is posted to the main
                    // looper unless it is already there. Duration 1 is LENGTH_LONG.
                    if (t.q.c.h.a(Looper.myLooper(), Looper.getMainLooper())) {
                        Toast.makeText(activity, string, 1).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, string));
                    }
                }
                if (sendResult == SendResult.NoEquipmentNearby) {
                    Activity activity = SendClipboardTask.this.owner.activity;
                    String string = activity.getString(R.string.send_devices_quick_copy_result_no_equipment_nearby);
                    if (t.q.c.h.a(Looper.myLooper(), Looper.getMainLooper())) {
                        Toast.makeText(activity, string, 1).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, string));
                    }
                }
                if (sendResult == SendResult.Failed) {
                    Activity activity = SendClipboardTask.this.owner.activity;
                    String string = activity.getString(R.string.send_devices_quick_copy_result_error);
                    if (t.q.c.h.a(Looper.myLooper(), Looper.getMainLooper())) {
                        Toast.makeText(activity, string, 1).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, string));
                    }
                }
                return t.l_2.a;
            }

            ClipboardResultHandler() {
                super(1);
            }
        }
        ClipboardResultHandler clipboardResultHandler = new ClipboardResultHandler();
        Objects.requireNonNull(clipboardSender);
        t.q.c.h.e(str, "content");
        t.q.c.h.e(clipboardResultHandler, "completionHandler");
        // The second argument is null and the content type is STRING. Results come back only
        // through the handler; this task returns right after the call.
        clipboardSender.send(str, null, ClipboardDataOuterClass.ContentType.STRING, clipboardResultHandler);
        return t.l_2.a;
    }

    @Override
    public final t.o.d<t.l_2> create(Object value, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        SendClipboardTask created = new SendClipboardTask(content, completion, owner);
        created.scope = (l.a.t_2) value;
        return (t.o.d<t.l_2>) (t.o.d) created;
    }
}
