/*
 * Stand-in for the app store's in-app billing service, which is not rebuilt here. It answers
 * unpaid: setup succeeds, the store holds no purchase and no price, and every purchase flow ends
 * in a failure result. Only a test's own call to recordPurchase or recordSkuDetails puts anything
 * in the store.
 */
package com.pelneren.wikidsanimals.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    static final Inventory store = new Inventory();

    boolean mDebugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The stand-in keeps no connection, so neither the context nor the key is needed.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: the store now holds this purchase.
     */
    public static void recordPurchase(Purchase purchase) {
        store.purchases.put(purchase.getSku(), purchase);
    }

    /**
     * For tests only: the store now knows this SKU's details.
     */
    public static void recordSkuDetails(String sku, SkuDetails details) {
        store.skuDetails.put(sku, details);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Answers with what the store holds for the given SKUs.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            if (store.purchases.containsKey(sku))
                inventory.purchases.put(sku, store.purchases.get(sku));
            if (querySkuDetails && store.skuDetails.containsKey(sku))
                inventory.skuDetails.put(sku, store.skuDetails.get(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        logDebug("Purchase of " + sku + " asked; no billing service here.");
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
    }

    /**
     * No purchase flow ever starts an activity here, so no result is the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        logDebug("Disposing.");
    }

    void logDebug(String msg) {
        if (mDebugLog)
            Log.d("IabHelper", msg);
    }
}
