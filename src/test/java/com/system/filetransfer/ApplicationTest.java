package com.system.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.AppCenter;
import com.system.filetransfer.bean.database.Equipment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

import app.nearby.AppConfig;
import kotlin.UninitializedPropertyAccessException;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationTest {
    private RecordingServer api;

    @Before
    public void server() throws Exception {
        api = new RecordingServer();
        System.setProperty("app.api.base", api.base());
    }

    @After
    public void stop() {
        System.clearProperty("app.api.base");
        api.stop();
    }

    private static String analyticsUserId() throws Exception {
        Field userId = FirebaseAnalytics.class.getDeclaredField("userId");
        userId.setAccessible(true);
        return (String) userId.get(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startsSendFirstOpenThenSessionStartAndRegisterTheToken() throws Exception {
        // Statics outlive a test in this host: an app started by an earlier test keeps its user id
        // and its "opened" flag, which a new process would not have.
        FirebaseAnalytics.getInstance(null).setUserId(null);
        try {
            Application.Companion.getContext();
            AppConfig.prefs.edit().clear().commit();
        } catch (UninitializedPropertyAccessException neverStarted) {
            // The first start in this process: nothing left over.
        }
        AppStart.startApplication();
        String uuid = Equipment.Companion.getCurrent().getId();
        AppStart.idleUntil("first_open and the token", () -> api.find("/r/event") != null && api.find("/r/register") != null, 10_000);
        RecordingServer.Call event = api.find("/r/event");
        assertEquals("first_open", event.body.getString("event"));
        assertEquals(uuid, event.body.getString("uuid"));
        RecordingServer.Call register = api.find("/r/register");
        assertEquals(uuid, register.body.getString("uuid"));
        assertTrue(register.body.getString("token").length() > 0);
        assertEquals(uuid, analyticsUserId());
        assertTrue(AppCenter.isConfigured());

        // The app starts again, on the same data.
        api.calls.clear();
        RuntimeEnvironment.getApplication().onCreate();
        AppStart.idleUntil("session_start", () -> api.find("/r/event") != null, 10_000);
        assertEquals("session_start", api.find("/r/event").body.getString("event"));
    }
}
