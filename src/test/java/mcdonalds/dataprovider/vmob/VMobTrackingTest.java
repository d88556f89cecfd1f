package mcdonalds.dataprovider.vmob;

import com.md.mcfinder.VMobFeatureTest;
import static mcdonalds.dataprovider.vmob.VMobTestSupport.sdk;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.mcfinder.AppTestSupport;

import java.lang.reflect.Field;
import java.util.UUID;

import co.braviria.sdk.model.activity.ActivityService;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.configuration.analytics.Tracker;
import mcdonalds.dataprovider.configuration.analytics.model.GoogleAnalyticsTrackerItem;
import mcdonalds.dataprovider.configuration.analytics.model.TrackerItem;
import mcdonalds.dataprovider.configuration.analytics.model.VMobTrackerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * What TrackerService tracks also reaches the SDK's activity API, in the batches the
 * activity service (started by the app) sends.
 */
@RunWith(RobolectricTestRunner.class)
public class VMobTrackingTest extends VMobFeatureTest {

    private final String mMark = UUID.randomUUID().toString();
    private ServiceController<ActivityService> mActivityService;

    @Before
    public void setUp() throws Exception {
        VMobTestSupport.connect();
    }

    @After
    public void stopActivityService() {
        if (mActivityService != null) {
            mActivityService.destroy();
        }
    }

    @Test
    public void viewsAndEventsReachTheActivityApi() {
        TrackerService.trackView("Offers " + mMark);
        TrackerService.trackEvent("offers " + mMark, "open", "label", 0L, Tracker.OFFER_CLICK, "101");
        runActivityService();

        awaitActivity("the view, a page impression of the consumer", 2, "Offers " + mMark, "/activities");
        awaitActivity("the event, an offer click-through", 5, "offers " + mMark, "/activities");
    }

    @Test
    public void trackerItemsOfEitherTrackerReachTheActivityApi() throws ReflectiveOperationException {
        TrackerItem analytics = item(new GoogleAnalyticsTrackerItem(), "analytics " + mMark);
        TrackerItem vmob = item(new VMobTrackerItem(), "vmob " + mMark);
        Field type = VMobTrackerItem.class.getDeclaredField("type");
        type.setAccessible(true);
        type.set(vmob, Tracker.ADVERTISEMENT_CLICK);

        TrackerService.trackEvent(analytics);
        TrackerService.trackEvent(vmob);
        runActivityService();

        awaitActivity("the analytics item, a button click", 10, "analytics " + mMark, "/activities");
        awaitActivity("the VMob item, an advertisement click", 13, "vmob " + mMark, "/activities");
    }

    /** An item with its category and action, as the tracker's callers fill it. */
    private static TrackerItem item(TrackerItem item, String action) throws ReflectiveOperationException {
        for (String name : new String[] { "category", "action" }) {
            Field field = TrackerItem.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(item, action);
        }
        return item;
    }

    /** Runs the activity service the app started, as the system does. */
    private void runActivityService() {
        for (Intent intent : VMobTestSupport.startedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ActivityService.class.getName())) {
                mActivityService = Robolectric.buildService(ActivityService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the app did not start the activity service");
    }

    private static void awaitActivity(String what, final int type, final String actionCode, final String endpoint) {
        AppTestSupport.idleUntil(what, () -> {
            for (JsonElement element : sdk("act", "GET", "/admin/activities", null, null).body.getAsJsonArray()) {
                JsonObject activity = element.getAsJsonObject();
                if (actionCode.equals(VMobTestSupport.string(activity, "actionCode"))) {
                    return activity.get("actionTypeCode").getAsInt() == type && endpoint.equals(VMobTestSupport.string(activity, "endpoint"));
                }
            }
            return false;
        });
    }
}
