// Stand-in for Google Analytics v2's Tracker (not served by any registry): only the members the app
// calls; hits are written to the log and sent nowhere.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private static final String TAG = "GAV2";

    Tracker() {
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.d(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
    }

    public void sendView(String appScreen) {
        Log.d(TAG, "view: " + appScreen);
    }
}
