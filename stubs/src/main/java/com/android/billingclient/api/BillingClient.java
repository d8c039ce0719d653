// Stand-in for Play Billing 3.x. It connects and answers as for a user who has paid nothing: no
// purchases, no product details, and a purchase flow that ends with ITEM_UNAVAILABLE. Only a
// test's own call to setTestPurchases gives queryPurchases something to return. Listeners are
// called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static volatile List<Purchase> testPurchases = Collections.emptyList();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // Test hook: the in-app purchases queryPurchases reports from now on (null or empty: none).
    public static void setTestPurchases(List<Purchase> purchases) {
        testPurchases = purchases == null ? Collections.<Purchase>emptyList() : new ArrayList<>(purchases);
    }

    /**
     * The context is ignored here, while the library's client uses it to bind to the Play Store
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected (stand-in).");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub always reports OK on the next main-looper turn and never calls
     * onBillingServiceDisconnected. The library passes on whatever the Play Store service answers
     * and calls that method when the connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> purchases = SkuType.INAPP.equals(skuType)
                ? new ArrayList<>(testPurchases) : new ArrayList<>();
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        BillingResult answer = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<SkuDetails> details = ready ? new ArrayList<>() : null;
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(answer, details));
    }

    // The flow opens and ends without a sale: the listener gets ITEM_UNAVAILABLE.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(
                        result(BillingResponseCode.ITEM_UNAVAILABLE, "No products can be bought (stand-in)."), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    // OK for a purchase set by setTestPurchases (which becomes acknowledged), else ITEM_NOT_OWNED.
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Purchase not found (stand-in).");
            for (Purchase purchase : testPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                    answer = result(BillingResponseCode.OK, "");
                }
            }
        }
        BillingResult response = answer;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(response));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * This does nothing, and build below never throws. The library's build throws
         * IllegalArgumentException when enablePendingPurchases was not called or no listener was
         * set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
