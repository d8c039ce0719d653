/*
 * Turns on Use password in SettingsActivity with preferences cleared, enters 2468 in
 * PasswordActivity, saves, and hands the result back to settings as the platform would. It then
 * starts a sending session and queries the bind endpoint on the loopback server. A wrong password
 * must return the verification-failed code and the saved one must return success. The session is
 * stopped in finally even when an assertion fails.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.WebServerResponseBeanKt;
import com.system.filetransfer.widget.VerifyCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PasswordActivityTest {
    @Before
    public void start() {
        AppStart.startApplication();
    }

    /** "Use password" turned on with no password sets one, and the file server then refuses a wrong one. */
    @Test
    public void fileServerRefusesAWrongPasswordSetInSettings() throws Exception {
        // commit clears synchronously, unlike apply, so the switch starts with no password set and
        // its click opens PasswordActivity.
        SettingsActivity.preferences.edit().clear().commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.usePasswordSwitch).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        ((VerifyCodeView) password.findViewById(R.id.verifyCodeView)).inputView().setText("2468");
        shadowOf(password).clickMenuItem(R.id.action_save);
        // Robolectric does not deliver activity results by itself; receiveResult passes the
        // password screen's result code and intent back to settings.
        shadowOf(settings).receiveResult(intent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());

        SendingActivity.startSession(settings);
        try {
            assertEquals(WebServerResponseBeanKt.verification_failed, code("wrong"));
            assertEquals(WebServerResponseBeanKt.success, code("2468"));
        } finally {
            SendingActivity.stopSession();
        }
    }

    private static int code(String password) throws Exception {
        // The password goes into the query without encoding; the values used here need no
        // escaping.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:15315/bind?password=" + password).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The body is JSON whose integer code field is compared with the constants in
            // WebServerResponseBeanKt.
            return JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt();
        }
    }
}
