/*
 * Covers the Pro screen opened from the home drawer: its header text, the crown image and the
 * reward-ad button across three states of the stored purchase. Billing is driven through
 * BillingClient test purchases and Application's Pro SKU details, and ads through RewardedAd test
 * hooks. The stored purchase is read and written through a PurchaseStore keyed by the current
 * device's id. After each test the test purchases and SKU details are reset to null so that one
 * test's purchase state does not leak into the next.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.Application;
import com.system.filetransfer.HomeDrawer;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import app.filetransfer.ui.task.DateFormatHolder;
import app.nearby.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProActivityTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void start() {
        AppStart.startApplication();
    }

    @After
    public void stop() {
        BillingClient.setTestPurchases(null);
        Application.Companion.setProSkuDetails(null);
    }

    /**
     * Taps the drawer's Pro item and checks that it started ProActivity. It then builds that
     * activity from the same intent and waits up to 5 seconds for the billing client to be ready,
     * so menu actions that use billing can run.
     */
    private static ProActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDrawer.tap(main, R.string.more_item_pro);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProActivity.class.getName(), next.getComponent().getClassName());
        ProActivity pro = Robolectric.buildActivity(ProActivity.class, next).setup().get();
        AppStart.idleUntil("billing", () -> Application.billingClient.isReady(), 5_000);
        return pro;
    }

    /**
     * Joins the title and detail with " / " so one assertion covers both lines.
     */
    private static String header(ProActivity pro) {
        return ((TextView) pro.findViewById(R.id.titleTextView)).getText() + " / "
                + ((TextView) pro.findViewById(R.id.detailTextView)).getText();
    }

    /**
     * Builds a new store on each call for the current device, so it reads the purchase as saved at
     * that moment.
     */
    private static PurchaseStore store(ProActivity pro) {
        return new PurchaseStore(pro, Equipment.Companion.getCurrent().getId());
    }

    @Test
    public void unpaidUserIsToldSoAndARewardAddsOneDay() throws Exception {
        ProActivity pro = openFromDrawer();
        // The header expected for a user without Pro, used before and after the purchase attempt.
        String notPro = pro.getString(R.string.pro_features_title) + " / " + pro.getString(R.string.pro_not_pro_message);
        assertEquals(notPro, header(pro));
        assertEquals(View.GONE, pro.findViewById(R.id.proCrownImageView).getVisibility());

        // The store lists the product; buying it ends unpaid, and there is nothing to restore.
        Application.Companion.setProSkuDetails(new SkuDetails("{\"productId\":\"com.system.filetransfer.pro.purchase\",\"type\":\"inapp\",\"price\":\"$1\"}"));
        // The purchase attempt must end in a toast starting with the purchase-failed text followed
        // by "code: 4"; the restore after it finds nothing, so the header stays unchanged.
        shadowOf(pro).clickMenuItem(R.id.action_purchase);
        AppStart.idleUntil("the purchase answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(pro.getString(R.string.purchase_failed) + " code: 4"), 5_000);
        shadowOf(pro).clickMenuItem(R.id.action_purchase_restore);
        assertEquals(notPro, header(pro));

        View adButton = pro.findViewById(R.id.floatButton);
        // With no fill queued, the first load fails, a toast reports it, and the button stays
        // visible for another try.
        adButton.performClick();
        AppStart.idleUntil("the ad loading failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(pro.getString(R.string.pro_ad_loading_failed)), 5_000);
        assertEquals(View.VISIBLE, adButton.getVisibility());

        // Queues a successful load so that the next click shows an ad; the test then grants a
        // reward of 1 "day" and closes the ad.
        RewardedAd.testFillNextLoad();
        adButton.performClick();
        AppStart.idleUntil("the ad", () -> adButton.getVisibility() == View.VISIBLE, 5_000);
        // before is taken ahead of the reward, so the new expiry must fall between before + DAY
        // and now + DAY; for example, before = 1,000 requires at least 86,401,000.
        long before = System.currentTimeMillis();
        RewardedAd.testEarnReward("day", 1);
        RewardedAd.testCloseAd();
        long expiry = store(pro).purchase.getExpireDate();
        assertTrue(expiry >= before + DAY && expiry <= System.currentTimeMillis() + DAY);
        // The expires message is filled with the expiry formatted by DateFormatHolder.format, so
        // the header shows exactly the stored date.
        assertEquals(pro.getString(R.string.pro_features_title) + " / " + String.format(pro.getString(R.string.pro_expires_message), DateFormatHolder.format.format(new Date(expiry))), header(pro));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.proCrownImageView).getVisibility());
    }

    @Test
    public void headerShowsALapsedPeriodAndARestoredLifetimePurchase() throws Exception {
        // One day in the past, so the stored period has lapsed.
        long lapsed = System.currentTimeMillis() - DAY;
        ProActivity first = openFromDrawer();
        PurchaseStore store = store(first);
        store.purchase.setExpireDate(lapsed);
        // The changed expiry is written through the DAO, and a new ProActivity is built so that
        // its header comes from the stored row and not from the first screen's state.
        store.dao.update(store.purchase);
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        assertEquals(pro.getString(R.string.pro_features_title) + " / " + String.format(pro.getString(R.string.pro_expired_message), DateFormatHolder.format.format(new Date(lapsed))), header(pro));
        assertEquals(View.GONE, pro.findViewById(R.id.proCrownImageView).getVisibility());

        // An acknowledged purchase of the Pro product; restoring it switches the header to the
        // purchased message with the permanent label and hides the ad button.
        BillingClient.setTestPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"com.system.filetransfer.pro.purchase\",\"purchaseToken\":\"t1\",\"purchaseState\":0,\"acknowledged\":true}", "sig")));
        shadowOf(pro).clickMenuItem(R.id.action_purchase_restore);
        assertEquals(pro.getString(R.string.pro_purchased_message) + " / " + pro.getString(R.string.pro_permanent), header(pro));
        assertEquals(View.GONE, pro.findViewById(R.id.floatButton).getVisibility());
    }
}
