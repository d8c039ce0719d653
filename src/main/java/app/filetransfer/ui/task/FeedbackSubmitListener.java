package app.filetransfer.ui.task;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.nearby.AppConfig;
import app.nearby.ResultFlagAdapter;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.ui.activity.FeedbackActivity;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Sends the typed feedback text and email, and shows a progress overlay until the result callback
 * hides it.
 */
public final class FeedbackSubmitListener implements DialogInterface.OnClickListener {

    public final FeedbackActivity activity;

    public final View view;

    public FeedbackSubmitListener(FeedbackActivity feedbackActivity, View view) {
        this.activity = feedbackActivity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();

            // Both fields use the id inputView: in the dialog's layout it holds the email, and in
            // the activity it holds the feedback text.
            View inflatedView = view;
            t.q.c.h.d(inflatedView, "viewInflated");

            EditText mailInput = (EditText)inflatedView.findViewById(R.id.inputView);
            t.q.c.h.d(mailInput, "viewInflated.inputView");

            String email = mailInput.getText().toString();

            EditText contextInput = (EditText)activity.findCachedView(R.id.inputView);
            t.q.c.h.d(contextInput, "inputView");

            String content = contextInput.getText().toString();

            ConstraintLayout progressContent = (ConstraintLayout)activity.findCachedView(R.id.progressContent);
            t.q.c.h.d(progressContent, "progressContent");
            // 0 is View.VISIBLE; FeedbackResultCallback sets it back to GONE.
            progressContent.setVisibility(0);

            AppConfig appConfig = AppConfig.instance;
            AppConfig api = AppConfig.nullInstance;
            FeedbackResultCallback callback = new FeedbackResultCallback(activity);
            Objects.requireNonNull(api);
            t.q.c.h.e(content, "content");
            t.q.c.h.e(callback, "callback");
            Equipment current = Equipment.Companion.getCurrent();
            JSONObject jsonObject = new JSONObject();
            // The body carries the current equipment id as "uuid", plus the text and email, e.g.
            // {"uuid":…,"content":"hi","email":""}.
            jsonObject.put("uuid", current.getId());
            jsonObject.put("content", content);
            jsonObject.put("email", email == null ? "" : email);
            String body = jsonObject.toString();
            t.q.c.h.d(body, "jsonObject.toString()");
            String url = api.apiUrl("feedback");
            e.f.b.a.b.a0 request = n.a.b.b.g.h.V(n.a.b.b.g.h.y0(e.f.b.a.a.b_3, url, null, 2, null), body, null, 2, null);
            System.out.println(request);
            request.x(new ResultFlagAdapter(callback));
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
