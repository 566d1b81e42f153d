/*
 * Part of the stand-in for the app store's in-app billing service (see IabHelper): one purchase,
 * with the developer payload that its purchase flow sent.
 */
package com.pelneren.wikidsanimals.util;

public class Purchase {

    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String toString() {
        return "Purchase: " + mSku;
    }
}
