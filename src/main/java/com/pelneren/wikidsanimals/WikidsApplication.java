/*
 * Application-wide startup that initializes Firebase Analytics, the Facebook SDK and Fresco before
 * any activity runs, and offers SendGAEvent to activities that cast getApplication() to this type.
 */
package com.pelneren.wikidsanimals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WikidsApplication extends Application {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(this);
        Fresco.initialize(this);
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Logs a Firebase event named by event, with action as item id, label as item name and
     * category as content type; it needs onCreate to have set mFirebaseAnalytics first.
     */
    public void SendGAEvent(String category, String action, String label, String event) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category);
        mFirebaseAnalytics.logEvent(event, params);
    }

}
