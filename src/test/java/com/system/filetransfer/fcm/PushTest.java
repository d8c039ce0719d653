/*
 * Runs the app against two local HTTP servers, one used as the push service and one as the API.
 * Their URLs go in app.push.base and app.api.base before the app starts. The first test follows
 * the token from start-up registration on both servers through a refreshed token. It then has the
 * sending screen push the connect link to a chosen device, and on the receiving side turns that
 * message's notification into a MainActivity connection. The second test shows that notifications
 * appear only with automatic time on and that each keeps its own content.
 */
package com.system.filetransfer.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.bean.database.SystemType;
import com.system.filetransfer.ui.activity.MainActivity;
import com.system.filetransfer.ui.activity.SendingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.filetransfer.ui.task.AppSession;
import stubs.server.PushApiServer;

/** Push token registration and push messages, with the push and API servers' stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {
    private PushApiServer push;
    private PushApiServer api;

    @Before
    public void start() throws Exception {
        push = PushApiServer.startOn(0);
        api = PushApiServer.startOn(0);
        System.setProperty("app.push.base", push.baseUrl());
        System.setProperty("app.api.base", api.baseUrl());
        // Started after both properties are set, because the token registered at start-up is
        // expected on these two servers.
        AppStart.startApplication();
    }

    @After
    public void stop() {
        // Ends the session that SendingActivity may have started, so none is left open for the
        // next test.
        SendingActivity.stopSession();
        System.clearProperty("app.push.base");
        System.clearProperty("app.api.base");
        push.stop();
        api.stop();
    }

    private static boolean hasToken(List<String> bodies, String token) {
        // Matches the compact JSON text "token":"<value>" as a substring, so a body with spaces
        // around the colon would not match.
        return bodies.stream().anyMatch(body -> body.contains("\"token\":\"" + token + "\""));
    }

    private static RemoteMessage message(String title, String content) {
        return new RemoteMessage.Builder("device").addData("message", title).addData("content", content).build();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's notification manager shadow keeps every notification posted, in a list.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void theTokenIsRegisteredAndAChosenDeviceIsPushedTheLinkWhoseNotificationStartsReceiving() throws Exception {
        Equipment me = Equipment.Companion.getCurrent();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token must reach both servers, so each one's registrations are checked.
        AppStart.idleUntil("the token at start", () -> hasToken(push.bodies("/r/register"), token) && hasToken(api.bodies("/r/register"), token), 10_000);
        // Entry 0 is the start-up registration, and it carries this device's id.
        assertTrue(push.bodies("/r/register").get(0).contains("\"uuid\":\"" + me.getId() + "\""));
        MyFirebaseCloudMessagingService service = Robolectric.buildService(MyFirebaseCloudMessagingService.class).create().get();
        // A token handed to onNewToken is registered again with the push server.
        service.onNewToken("a-new-token");
        AppStart.idleUntil("the new token", () -> hasToken(push.bodies("/r/register"), "a-new-token"), 10_000);

        // The sending screen with a chosen device pushes that device the connect link.
        Equipment tablet = new Equipment("b0b0cafe00000002", "Tablet", "T1", SystemType.Android.getValue(), "Android");
        // Set before the screen is built, which makes the tablet the chosen device that the push
        // goes to.
        AppSession.currentEquipment = tablet;
        Robolectric.buildActivity(SendingActivity.class).setup();
        AppStart.idleUntil("the push", () -> push.bodies("/r/send").size() == 1, 10_000);
        JSONObject sent = new JSONObject(push.bodies("/r/send").get(0));
        assertEquals(tablet.getId(), sent.getString("uuid"));
        // content is itself a JSON string whose url field holds the link. The link's d parameter
        // is the Base64 form of the address compared below.
        Uri link = Uri.parse(new JSONObject(sent.getString("content")).getString("url"));
        assertEquals("octofile://connect", link.getScheme() + "://" + link.getHost());
        assertEquals("http://localhost:15315", new String(Base64.decode(link.getQueryParameter("d"), Base64.DEFAULT)));

        // On the tablet, the message becomes a notification whose tap opens receiving from the link.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // AUTO_TIME was set to 1 just before, because the second test shows that a message posts
        // nothing while it is 0.
        service.onMessageReceived(message(sent.getString("title"), sent.getString("content")));
        // The notification's saved content intent is used to build MainActivity, as a tap on it
        // would.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The connection is not there right after setup, so the test waits for it.
        AppStart.idleUntil("the connection", () -> main.connection != null, 10_000);
        assertEquals("http://localhost:15315", main.connection.url.toString());
    }

    @Test
    public void messagesShowOnlyWithAutomaticTimeAndEachNotificationOpensItsOwnLink() {
        MyFirebaseCloudMessagingService service = Robolectric.buildService(MyFirebaseCloudMessagingService.class).create().get();
        // The two links differ only in their d value, so each notification must keep its own
        // content for both to be found.
        String first = "{\"url\":\"octofile://connect?d=aHR0cDovLzEyNy4wLjAuMToxNTMxNQ==\"}";
        String second = "{\"url\":\"octofile://connect?d=aHR0cDovLzEyNy4wLjAuMjoxNTMxNQ==\"}";
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        service.onMessageReceived(message("one", first));
        // With AUTO_TIME at 0, the message posts no notification.
        assertEquals(0, notifications().size());

        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        service.onMessageReceived(message("one", first));
        service.onMessageReceived(message("two", second));
        // A set, because the order of the notifications is not what is being checked.
        Set<String> opened = new HashSet<>();
        for (Notification notification : notifications()) {
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("content"));
        }
        assertEquals(Set.of(first, second), opened);
    }
}
