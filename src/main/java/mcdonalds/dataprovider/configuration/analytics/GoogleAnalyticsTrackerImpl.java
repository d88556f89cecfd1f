/*
 * Sends analytics events and screen views to Google Analytics through EasyTracker's shared
 * tracker, after lowercasing the category, action, label and view names with the US locale. The
 * type and id arguments from Tracker are accepted but not used here. An event from any thread
 * other than the main thread is dropped without notice, while a view is sent from whichever thread
 * calls it. The TrackerItem overload casts its item to GoogleAnalyticsTrackerItem and passes the
 * item's action as both action and label.
 */
package mcdonalds.dataprovider.configuration.analytics;

import android.os.Looper;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

import mcdonalds.dataprovider.configuration.analytics.model.GoogleAnalyticsTrackerItem;
import mcdonalds.dataprovider.configuration.analytics.model.TrackerItem;

public class GoogleAnalyticsTrackerImpl implements Tracker {

    public GoogleAnalyticsTrackerImpl() {
    }

    @Override
    public void sendEvent(String category, String action, String label, long value, int type, String id) {
        final Thread current = Thread.currentThread();
        if (category != null) {
            // Locale.US keeps the lowercasing the same whatever language the device uses.
            category = category.toLowerCase(Locale.US);
        }
        if (action != null) {
            action = action.toLowerCase(Locale.US);
        }
        if (label != null) {
            label = label.toLowerCase(Locale.US);
        }

        // Events are only sent when called from the main thread
        if (Looper.getMainLooper().getThread().equals(current)) {
            EasyTracker.getTracker().sendEvent(category, action, label, value);
        }
    }

    @Override
    public void sendView(String view, int type, String id) {
        if (view != null) {
            view = view.toLowerCase(Locale.US);
        }
        EasyTracker.getTracker().sendView(view);
    }

    @Override
    public void sendEvent(TrackerItem item) {
        GoogleAnalyticsTrackerItem gaItem = (GoogleAnalyticsTrackerItem)item;
        sendEvent(gaItem.getCategory(), gaItem.getAction(), gaItem.getAction(), gaItem.getValue(), -1, "-1");

    }
}
