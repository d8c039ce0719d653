package app.nearby;

import com.system.filetransfer.bean.ServiceMessageBean;
import com.system.filetransfer.bean.database.Equipment;

import e.f.b.a.b.a0;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Singleton that posts device registration and messages as JSON bodies. NONE is always null.
 */
public final class PushClient {
    public static final PushClient NONE = null;
    public static final PushClient INSTANCE = new PushClient();
    public String token;
    public Locale locale;

    public PushClient() {
        Locale us = Locale.US;
        // With Locale.US the body carries locale "en_US" and language "en", unless locale is
        // reassigned.
        locale = us;
    }

    /**
     * The body holds the token, device fields from Equipment.Companion.getCurrent() and the
     * locale. It is handed to request.x with RegisterTokenCallback.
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
            // Both requests share this base. registerToken appends "register" and sendMessage
            // appends "send".
            StringBuilder url = new StringBuilder().append("https://push-api.example/r/");
            url.append("register");

            a0 request = n.a.b.b.g.h.V(n.a.b.b.g.h.y0(e.f.b.a.a.b_3, url.toString(), null, 2, null), jsonString, null, 2, null);
            System.out.println(request);
            request.x(RegisterTokenCallback.INSTANCE);
        } catch (Throwable thrown) {
            // JSONObject.put declares JSONException. Any failure is rethrown unchanged and
            // unchecked, so callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    public final void sendMessage(ServiceMessageBean messageBean) {
        try {
            // content is stored as the string e.g.e.i().f returns, so it travels as a text field
            // rather than a nested object.
            String contentString = new e.g.e.i().f(messageBean.getContent());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", messageBean.getTitle());
            jsonObject.put("uuid", messageBean.getUuid());
            jsonObject.put("content", contentString);
            jsonObject.put("mode", "release");

            String jsonString = jsonObject.toString();
            StringBuilder url = new StringBuilder().append("https://push-api.example/r/");
            url.append("send");

            a0 request = n.a.b.b.g.h.V(n.a.b.b.g.h.y0(e.f.b.a.a.b_3, url.toString(), null, 2, null), jsonString, null, 2, null);
            System.out.println(request);
            request.x(SendMessageCallback.INSTANCE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
