package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Play Billing's BillingClient, with no store: it answers unpaid. The connection sets
 * up, SKU details come back for the SKUs asked, no purchase is owned, and a purchase flow ends with
 * nothing bought (USER_CANCELED, no purchases). Answers come on the main looper.
 * What a flow bought stays owned by the install (kept in the app's preferences): a later flow for
 * it ends with ITEM_ALREADY_OWNED, and queryPurchases lists it.
 *
 * Test-only call:
 * - {@code BillingClient.purchaseOnNextFlow()}: the next purchase flow (one only) ends with the
 *   flow's SKU bought (OK, one unacknowledged purchase).
 */
public class BillingClient {
    private static final int OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7;
    private static boolean purchaseOnNextFlow;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static synchronized void purchaseOnNextFlow() {
        purchaseOnNextFlow = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return new BillingResult(DEVELOPER_ERROR);
        }
        if (owned().contains(params.skuDetails.getSku())) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(ITEM_ALREADY_OWNED), null));
            return new BillingResult(ITEM_ALREADY_OWNED);
        }
        boolean purchase;
        synchronized (BillingClient.class) {
            purchase = purchaseOnNextFlow;
            purchaseOnNextFlow = false;
        }
        if (purchase) {
            Set<String> owned = owned();
            owned.add(params.skuDetails.getSku());
            ownedPrefs().edit().putStringSet("owned", owned).apply();
            List<Purchase> bought = Collections.singletonList(
                    new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString()));
            post(() -> listener.onPurchasesUpdated(new BillingResult(OK), bought));
        } else {
            post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        }
        return new BillingResult(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned()) {
            purchases.add(new Purchase(sku, UUID.randomUUID().toString()));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    private static SharedPreferences ownedPrefs() {
        return ActivityThread.currentApplication().getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    private static Set<String> owned() {
        return new HashSet<>(ownedPrefs().getStringSet("owned", Collections.emptySet()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
