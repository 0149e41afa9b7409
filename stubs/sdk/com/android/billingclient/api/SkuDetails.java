package com.android.billingclient.api;

/** Stand-in for Play Billing's SkuDetails: getSku(), a() the price. */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** getPrice */
    public String a() {
        return "$0.99";
    }
}
