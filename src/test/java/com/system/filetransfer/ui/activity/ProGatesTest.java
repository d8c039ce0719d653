/*
 * Tests two features that depend on app state. First, the home, receive and sending screens
 * request ads only while the user has no Pro purchase. Second, the first download a fresh process
 * sees marks a review as pending, and the home screen runs that review once on its next restart.
 * Billing must be ready before each test; test purchases are cleared and any sending session is
 * stopped afterwards.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.Application;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.Collections;

import app.transfer.core.AdHolder;
import stubs.server.PushApiServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProGatesTest {
    @Before
    public void start() {
        AppStart.startApplication();
        AppStart.idleUntil("billing", () -> Application.billingClient.isReady(), 5_000);
    }

    @After
    public void stop() {
        BillingClient.setTestPurchases(null);
        SendingActivity.stopSession();
    }

    /** Opens home, receive and sending, and tells which of them asked for an ad. */
    private static String adsRequested() throws InterruptedException {
        // Cleared first, so a non-null value afterwards shows that this MainActivity requested an
        // interstitial.
        AdHolder.interstitialAd = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        String home = AdHolder.interstitialAd != null ? "home " : "";
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        SendingActivity sending = Robolectric.buildActivity(SendingActivity.class).setup().get();
        // About one second of idling with real sleeps lets background ad loading post back to the
        // main thread; the loop is fixed rather than conditional because an empty result also has
        // to be waited out.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A screen counts as having asked for an ad when its banner was given an ad unit id,
        // giving for example "home receive sending" or the empty string.
        return home + (receive.adView.getAdUnitId() != null ? "receive " : "")
                + (sending.adView.getAdUnitId() != null ? "sending" : "");
    }

    @Test
    public void adsLoadOnlyForUsersWithoutPro() throws Exception {
        assertEquals("home receive sending", adsRequested());

        // A purchase this test makes: billing reports it and the app stores a lifetime purchase.
        BillingClient.setTestPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"com.system.filetransfer.pro.purchase\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "sig")));
        // queryPurchases reads the test purchase and stores it, so afterwards no screen may
        // request an ad.
        Application.Companion.queryPurchases(Application.shared, null);
        assertEquals("", adsRequested());
    }

    @Test
    public void firstDownloadLeadsToTheReviewFlow() throws Exception {
        // A new process: no download has been seen yet.
        MainActivity.startupChecked = false;
        // reviewPending is cleared as well, so the wait below can only succeed on a value set by
        // this download.
        MainActivity.reviewPending = false;
        // Port 0 lets the server pick a free port; baseUrl gives the address the download is
        // fetched from.
        PushApiServer peer = PushApiServer.startOn(0);
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            String file = new File(Application.downloadPath, "first.json").getPath();
            // The stand-in answers this GET with 404; being added is what makes a download the first.
            Fetch.Impl.getDefaultInstance().enqueue(Collections.singletonList(new Request(peer.baseUrl() + "/first.json", file)), null);
            // Waits up to 10 seconds for the download handling to mark the review as pending.
            AppStart.idleUntil("the first download", () -> MainActivity.reviewPending, 10_000);

            // Back on the home screen, the review flow runs once.
            home.pause().stop().restart().resume();
            // The restart consumed the pending flag, so the review cannot run a second time.
            assertFalse(MainActivity.reviewPending);
            // The test takes the enabled play-core dialog wrapper component as the sign that the
            // review flow started.
            ComponentName dialog = new ComponentName(home.get(), "com.google.android.play.core.common.PlayCoreDialogWrapperActivity");
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, home.get().getPackageManager().getComponentEnabledSetting(dialog));
            // Runs any remaining main-thread work before the server stops.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            peer.stop();
        }
    }
}
