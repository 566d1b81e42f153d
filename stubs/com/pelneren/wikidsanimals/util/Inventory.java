/*
 * Part of the stand-in for the app store's in-app billing service (see IabHelper): the purchases
 * and SKU details an inventory query found.
 */
package com.pelneren.wikidsanimals.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    Map<String, Purchase> purchases = new HashMap<>();
    Map<String, SkuDetails> skuDetails = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
