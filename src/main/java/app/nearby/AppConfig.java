package app.nearby;

import android.content.Context;
import android.content.SharedPreferences;

import com.system.filetransfer.Application;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {
    public Locale locale;
    public static final SharedPreferences prefs;
    public static final AppConfig instance = new AppConfig();

    static {

        Context c = Application.Companion.getContext();
        SharedPreferences preferences = c.getSharedPreferences("app_service_config", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "Application.context.getS\u2026ce_config\", MODE_PRIVATE)");
        prefs = preferences;

    }



    public AppConfig() {
        Locale locale;
        locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.US");
        this.locale = locale;

    }

    public final String buildEndpointUrl(String path) {
        return "https://api.service.example/r/" + path;
    }

}
