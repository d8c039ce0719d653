/*
 * Sends device registrations and messages to a push service as JSON POST requests built with Fuel.
 * Both methods build a JSONObject and post it to the base taken from the system property
 * app.push.base, plus a path under /r/. Each then prints the request and passes the response to a
 * shared callback object that prints the outcome. Checked exceptions are rethrown unchanged
 * through sneakyThrow.
 */
package app.nearby;

import com.github.kittinunf.fuel.Fuel;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.extensions.JsonBodyKt;
import com.google.gson.Gson;
import com.system.filetransfer.bean.ServiceMessageBean;
import com.system.filetransfer.bean.database.Equipment;

import java.util.Locale;

import org.json.JSONObject;

import kotlin.text.Charsets;

public final class PushClient {
    public static final PushClient NONE = null;
    public static final PushClient INSTANCE = new PushClient();
    public String token;
    public Locale locale;

    public PushClient() {
        // Fixed to Locale.US, so registration sends locale "en_US" and language "en" unless the
        // field is replaced.
        locale = Locale.US;
    }

    /**
     * Device details come from Equipment.Companion.getCurrent. They are sent together with the
     * given token, service_name FCM and mode release.
     */
    public final void registerToken(String token) {
        try {
            Equipment equipment = Equipment.Companion.getCurrent();
            String lang = locale.getLanguage().toString();
            String localeString = locale.toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("uuid", equipment.getId());
            jsonObject.put("name", equipment.getName());
            jsonObject.put("model", equipment.getModel());
            jsonObject.put("platform", equipment.getSystem());
            jsonObject.put("locale", localeString);
            jsonObject.put("language", lang);
            jsonObject.put("service_name", "FCM");
            jsonObject.put("mode", "release");
            String jsonString = jsonObject.toString();
            // Without the property, the built-in default base is used, and the result ends in
            // /r/register.
            StringBuilder url = new StringBuilder().append(System.getProperty("app.push.base", "https://push-api.example")).append("/r/");
            url.append("register");

            Request request = JsonBodyKt.jsonBody(Fuel.INSTANCE.post(url.toString(), null), jsonString, Charsets.UTF_8);
            System.out.println(request);
            // The Result of the request is given to RegisterTokenCallback, which prints either the
            // error or the raw bytes.
            request.response(RegisterTokenCallback.INSTANCE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Posts the title, uuid and serialized content to /r/send. SendMessageCallback prints the
     * response body decoded as text.
     */
    public final void sendMessage(ServiceMessageBean messageBean) {
        try {
            // content is stored as the string Gson().toJson returns, so it travels as a text field
            // rather than a nested object.
            String contentString = new Gson().toJson(messageBean.getContent());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", messageBean.getTitle());
            jsonObject.put("uuid", messageBean.getUuid());
            jsonObject.put("content", contentString);
            jsonObject.put("mode", "release");

            String jsonString = jsonObject.toString();
            StringBuilder url = new StringBuilder().append(System.getProperty("app.push.base", "https://push-api.example")).append("/r/");
            url.append("send");

            Request request = JsonBodyKt.jsonBody(Fuel.INSTANCE.post(url.toString(), null), jsonString, Charsets.UTF_8);
            System.out.println(request);
            request.response(SendMessageCallback.INSTANCE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
