/*
 * Receives the result flag of a feedback upload. It always hides the progress overlay first. On
 * true it shows a success toast and finishes the activity. On false it shows a failure toast and
 * leaves the activity open.
 */
package app.filetransfer.ui.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.notify.ToastRunnable;
import com.system.filetransfer.R;
import com.system.filetransfer.ui.activity.FeedbackActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Function1 from Boolean to Unit, passed to ResultFlagAdapter, which calls it with the upload
 * result.
 */
final class FeedbackResultCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {

    private final FeedbackActivity activity;

    FeedbackResultCallback(FeedbackActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Boolean object) {
        // Unboxing a null Boolean would throw here, before the overlay is hidden.
        boolean value = (Boolean)object;
        ConstraintLayout progressContent = (ConstraintLayout)activity.getCachedView(R.id.progressContent);
        Intrinsics.checkNotNullExpressionValue(progressContent, "progressContent");
        // Hidden in both outcomes, undoing the VISIBLE set when the feedback was submitted.
        progressContent.setVisibility(View.GONE);

        if (value == true) {
            Activity context = activity;
            String message = context.getString(R.string.feedback_dialog_successful);
            // On the main thread the toast is shown directly; from any other thread it is posted
            // to the main looper.
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message));
            }
            // Only the success path closes the screen; on failure the user stays on the feedback
            // form.
            activity.finish();
        } else {
            Activity context = activity;
            String message = context.getString(R.string.feedback_uploading_failed);
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message));
            }
        }
        return Unit.INSTANCE;
    }
}
