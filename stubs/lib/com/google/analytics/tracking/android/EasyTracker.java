// Stand-in for Google Analytics v2's EasyTracker (not served by any registry): only the members the
// app calls; it sends nothing anywhere.
package com.google.analytics.tracking.android;

/**
 * Hands out the one tracker of the app.
 */
public class EasyTracker {

    private static final Tracker sTracker = new Tracker();

    private EasyTracker() {
    }

    public static Tracker getTracker() {
        return sTracker;
    }
}
