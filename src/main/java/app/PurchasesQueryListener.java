/*
 * It has a single abstract method, so Java callers can pass a lambda for the purchases query
 * outcome.
 */
package app;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the result of Application.queryPurchases: the query result and its purchase list.
 */
public interface PurchasesQueryListener {
    void onPurchasesQueried(Purchase.PurchasesResult result, List<Purchase> purchases);
}
