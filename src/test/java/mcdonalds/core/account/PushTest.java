package mcdonalds.core.account;

import static com.md.mcfinder.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.md.mcfinder.AppTestSupport;
import com.md.mcfinder.McFinderConfiguration;

import java.util.Arrays;
import java.util.List;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.lib.service.gcm.GCMIntentService;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push registration from the app's start, and push messages as the push service delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @After
    public void tearDown() {
        System.clearProperty(McFinderConfiguration.SETTING_FEATURES);
    }

    @Test
    public void firstStartRegistersForPushOnceAndSendsTheIdToTheBackend() {
        ActivityController<McdonaldsHomeActivity> first = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();
        AppTestSupport.runService(AppTestSupport.nextStartedService(GCMIntentService.class));
        idleUntil("the push id", () -> !AccountHelper.getGCMId().isEmpty());
        String id = AccountHelper.getGCMId();
        assertEquals(id, GCMRegistrar.getRegistrationId(app));
        idleUntil("the backend has the push id", () -> pushIds().has(id));

        first.pause().stop().destroy();
        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();
        assertNull(AppTestSupport.nextStartedService(GCMIntentService.class));
    }

    @Test
    public void deviceIdUserSendsTheStoredPushIdOnStart() {
        AppTestSupport.restartWithFeatures("CFAccountUseDeviceID");
        AccountHelper.saveGCMId(app, "stored-push-id-" + System.nanoTime());
        AccountHelper.setRunningAppForTheFirstTime(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-77");

        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();
        idleUntil("the backend has the push id", () -> pushIds().has(AccountHelper.getGCMId()));
        assertEquals("device-77", pushIds().get(AccountHelper.getGCMId()).getAsString());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheView() {
        String menus = ((McdonaldsDataProvider) app).getConfiguration().getUrl("APP_URL_MENUS").toString();
        deliver("Two+burgers+for+one%21", "Fredag%C3%A5", AccountTestSupport.encode(menus));

        Notification notification = latestNotification();
        assertEquals("Fredagå", shadowOf(notification).getContentTitle().toString());
        assertEquals("Two burgers for one!", shadowOf(notification).getContentText().toString());
        List<Intent> opens = Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents());
        Intent view = opens.get(opens.size() - 1);
        assertEquals(HomeWrapperActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(menus, view.getStringExtra(HomeWrapperActivity.INTENT_KEY_OPEN_URL));
        assertEquals(McdonaldsHomeActivity.class.getName(), opens.get(0).getComponent().getClassName());

        HomeWrapperActivity opened = Robolectric.buildActivity(HomeWrapperActivity.class, view).setup().get();
        assertFalse(opened.isFinishing());

        // without a view the notification only opens the app
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        deliver("Hello", "News", null);
        Intent[] plain = shadowOf(latestNotification().contentIntent).getSavedIntents();
        assertEquals(1, plain.length);
        assertEquals(McdonaldsHomeActivity.class.getName(), plain[0].getComponent().getClassName());
    }

    /** The push service's broadcast of a message to this app (its data URL-encoded as the backend sends it). */
    private void deliver(String message, String title, String view) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory(app.getPackageName());
        push.putExtra("message", message);
        push.putExtra("title", title);
        if (view != null) {
            push.putExtra("view", view);
        }
        push.putExtra("from", "100000000001");
        app.sendBroadcast(push, app.getPackageName() + ".permission.C2D_MESSAGE");
        AppTestSupport.idleFor(50);
        Intent handOn = AppTestSupport.nextStartedService(GCMIntentService.class);
        assertEquals("com.google.android.c2dm.intent.RECEIVE", handOn.getAction());
        AppTestSupport.runService(handOn);
    }

    private Notification latestNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil("a notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static com.google.gson.JsonObject pushIds() {
        return AccountTestSupport.admin("/admin/registrations").getAsJsonObject("push");
    }
}
