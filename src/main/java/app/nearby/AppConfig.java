/*
 * Posts device events to a remote HTTP endpoint. The shared instance builds a JSON body with this
 * device's equipment id, one caller-given key/value pair and the language of its locale. It then
 * posts the body asynchronously with Fuel to a URL made from a base address and a path. The class
 * initializer opens a private SharedPreferences file through the application context, so that
 * context must exist before the class is first used.
 */
package app.nearby;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.kittinunf.fuel.Fuel;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.extensions.JsonBodyKt;
import com.github.kittinunf.result.Result;
import com.system.filetransfer.Application;
import com.system.filetransfer.bean.database.Equipment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class AppConfig {
    public Locale locale;
    public static final SharedPreferences prefs;
    public static final AppConfig instance = new AppConfig();

    static {

        Context c = Application.Companion.getContext();
        SharedPreferences preferences = c.getSharedPreferences("app_service_config", Context.MODE_PRIVATE);
        // Throws at class initialization if getSharedPreferences returned null, so prefs is never
        // null once the class has loaded.
        Intrinsics.checkNotNullExpressionValue(preferences, "Application.context.getS\u2026ce_config\", MODE_PRIVATE)");
        prefs = preferences;

    }



    public AppConfig() {
        Locale locale;
        locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.US");
        // Because the locale is fixed to Locale.US, every post sends "en" as its language,
        // whatever the device setting is.
        this.locale = locale;

    }

    /**
     * For example, with the property unset, path "register" gives the default base followed by
     * "/r/register".
     */
    public final String buildEndpointUrl(String path) {
        // The "app.api.base" system property points the app at another server (a test's).
        return System.getProperty("app.api.base", "https://api.service.example") + "/r/" + path;
    }

    /**
     * Posts an app event ("first_open" or "session_start") for this device.
     */
    public final void event(String name) {
        post("event", "event", name, ResultPrinter.instance);
    }

    /**
     * Posts this device's push token.
     */
    public final void register(String token) {
        post("register", "token", token, ResultConsolePrinter.instance);
    }

    /**
     * The response comes back later on Fuel's thread through handler. A JSONException is wrapped
     * in an unchecked exception, so callers of event and register need no checked handling.
     */
    private void post(String path, String key, String value, Function1<Result<? extends byte[], ? extends FuelError>, Unit> handler) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", Equipment.Companion.getCurrent().getId());
            jsonObject.put(key, value);
            jsonObject.put("language", locale.getLanguage());
            JsonBodyKt.jsonBody(Fuel.INSTANCE.post(buildEndpointUrl(path), null), jsonObject.toString(), Charsets.UTF_8).response(handler);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

}
