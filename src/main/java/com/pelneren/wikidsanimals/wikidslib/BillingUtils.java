package com.pelneren.wikidsanimals.wikidslib;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.pelneren.wikidsanimals.util.Purchase;

import java.util.HashMap;

public class BillingUtils {

    /**
     * The developer payload the app's purchase flow sends with a purchase: launchPurchaseFlow
     * without a payload sends an empty one.
     */
    public static final String DEVELOPER_PAYLOAD = "";

    /**
     * Price text per SKU, filled by the inventory query.
     */
    public static HashMap<String, String> SKU_PRICES = new HashMap<>();

    public static void complain(String tag, String message, Context context) {
        Log.e(tag, "**** Wikids Error: " + message);
        Toast.makeText(context, "Error: " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * A purchase is genuine when it carries the payload that the purchase flow sent.
     */
    public static boolean verifyDeveloperPayload(Purchase purchase) {
        return DEVELOPER_PAYLOAD.equals(purchase.getDeveloperPayload());
    }
}
