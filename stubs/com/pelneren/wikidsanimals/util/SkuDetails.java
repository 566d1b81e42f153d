/*
 * Part of the stand-in for the app store's in-app billing service (see IabHelper): the store's
 * details of one SKU, here its price text.
 */
package com.pelneren.wikidsanimals.util;

public class SkuDetails {

    String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
