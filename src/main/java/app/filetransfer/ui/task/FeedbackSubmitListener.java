/*
 * Sends the user's feedback when the email dialog is confirmed. It reads the email from the
 * dialog's own view and the feedback text from the activity's input. It shows the progress overlay
 * and builds a JSON body with the current equipment id, the content and the email. The body is
 * posted as UTF-8 JSON through Fuel to the endpoint built for "feedback". The response goes to a
 * ResultFlagAdapter wrapping FeedbackResultCallback, which hides the overlay and reports the
 * outcome.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.nearby.AppConfig;
import app.nearby.ResultFlagAdapter;
import com.github.kittinunf.fuel.Fuel;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.extensions.JsonBodyKt;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.ui.activity.FeedbackActivity;

import java.util.Objects;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class FeedbackSubmitListener implements DialogInterface.OnClickListener {

    public final FeedbackActivity activity;

    public final View view;

    /**
     * The view is the inflated dialog layout that holds the email field.
     */
    public FeedbackSubmitListener(FeedbackActivity feedbackActivity, View view) {
        this.activity = feedbackActivity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();

            View inflatedView = view;
            Intrinsics.checkNotNullExpressionValue(inflatedView, "viewInflated");

            // Both inputs use the id inputView, but this one is looked up in the dialog's view and
            // the content one in the activity, so they are different fields.
            EditText mailInput = (EditText)inflatedView.findViewById(R.id.inputView);
            Intrinsics.checkNotNullExpressionValue(mailInput, "viewInflated.inputView");

            String email = mailInput.getText().toString();

            EditText contentInput = (EditText)activity.getCachedView(R.id.inputView);
            Intrinsics.checkNotNullExpressionValue(contentInput, "inputView");

            String content = contentInput.getText().toString();

            ConstraintLayout progressContent = (ConstraintLayout)activity.getCachedView(R.id.progressContent);
            Intrinsics.checkNotNullExpressionValue(progressContent, "progressContent");
            // FeedbackResultCallback sets it back to GONE.
            progressContent.setVisibility(View.VISIBLE);

            AppConfig api = AppConfig.instance;
            FeedbackResultCallback callback = new FeedbackResultCallback(activity);
            Objects.requireNonNull(api);
            Intrinsics.checkNotNullParameter(content, "content");
            Intrinsics.checkNotNullParameter(callback, "callback");
            // The uuid sent is the id of the current equipment; for example, content "Hi" with a
            // blank email sends uuid, "Hi" and "".
            Equipment current = Equipment.Companion.getCurrent();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", current.getId());
            jsonObject.put("content", content);
            jsonObject.put("email", email == null ? "" : email);
            String body = jsonObject.toString();
            Intrinsics.checkNotNullExpressionValue(body, "jsonObject.toString()");
            // The URL comes from AppConfig for the "feedback" endpoint; the request body is the
            // JSON string encoded as UTF-8.
            String url = api.buildEndpointUrl("feedback");
            Request request = JsonBodyKt.jsonBody(Fuel.INSTANCE.post(url, null), body, Charsets.UTF_8);
            System.out.println(request);
            // The call returns once the request is handed to Fuel; the result reaches the callback
            // later through ResultFlagAdapter.
            request.response(new ResultFlagAdapter(callback));
        } catch (Throwable throwable) {
            // Any throwable, including checked ones such as JSONException, leaves onClick
            // unchanged and unwrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
