/*
 * Checks app start-up against a local HTTP server. A first start sends a first_open event and
 * registers the push token, both under the current device's id. It also sets that id as the
 * analytics user id and configures App Center. A second onCreate on the same data then sends
 * session_start. The server's base URL is put in the app.api.base system property before each test
 * and removed after it.
 */
package com.system.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.AppCenter;
import com.system.filetransfer.bean.database.Equipment;

import org.json.JSONObject;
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
import stubs.server.PushApiServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationTest {
    private PushApiServer api;

    @Before
    public void server() throws Exception {
        // Port 0 asks for any free port, so the URL is read back from the server instead of being
        // fixed.
        api = PushApiServer.startOn(0);
        System.setProperty("app.api.base", api.baseUrl());
    }

    @After
    public void stop() {
        // Cleared before the server stops, so a later test never finds the URL of a server that is
        // gone.
        System.clearProperty("app.api.base");
        api.stop();
    }

    private static String analyticsUserId() throws Exception {
        // The private userId field is read by reflection, because the test checks the value held
        // by the instance the app used.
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
            // getContext throws UninitializedPropertyAccessException when no app has started in
            // this process, which the catch treats as a clean first start. Otherwise the
            // preferences are cleared, so this start counts as a first open.
            Application.Companion.getContext();
            AppConfig.prefs.edit().clear().commit();
        } catch (UninitializedPropertyAccessException neverStarted) {
            // The first start in this process: nothing left over.
        }
        AppStart.startApplication();
        // Read after the start, because both the event and the registration must carry this id.
        String uuid = Equipment.Companion.getCurrent().getId();
        // Both requests are awaited together, since they may arrive in either order.
        AppStart.idleUntil("first_open and the token", () -> !api.bodies("/r/event").isEmpty() && !api.bodies("/r/register").isEmpty(), 10_000);
        JSONObject event = new JSONObject(api.bodies("/r/event").get(0));
        assertEquals("first_open", event.getString("event"));
        assertEquals(uuid, event.getString("uuid"));
        JSONObject register = new JSONObject(api.bodies("/r/register").get(0));
        assertEquals(uuid, register.getString("uuid"));
        assertTrue(register.getString("token").length() > 0);
        assertEquals(uuid, analyticsUserId());
        assertTrue(AppCenter.isConfigured());

        // The app starts again, on the same data.
        int events = api.bodies("/r/event").size();
        // A second onCreate runs start-up on the preferences the first start left behind, so the
        // event it sends is session_start and not first_open. The earlier count, events, is the
        // index of that new body.
        RuntimeEnvironment.getApplication().onCreate();
        AppStart.idleUntil("session_start", () -> api.bodies("/r/event").size() > events, 10_000);
        assertEquals("session_start", new JSONObject(api.bodies("/r/event").get(events)).getString("event"));
    }
}
