package mcdonalds.core;

import static com.md.mcfinder.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.md.mcfinder.AppTestSupport;
import com.md.mcfinder.McFinderConfiguration;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcfinder.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: version check, the push question on first run, the device-id login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @After
    public void tearDown() throws Exception {
        publishVersion("{\"currentVersion\":1,\"mustUpdate\":false,\"title\":\"t\",\"description\":\"d\",\"buttonTitle\":\"b\",\"onClick\":\"market://details?id=com.md.mcfinder\"}");
        System.clearProperty(McFinderConfiguration.SETTING_FEATURES);
    }

    @Test
    public void newerVersionThatMustBeInstalledShowsTheUpdateDialog() throws Exception {
        publishVersion("{\"currentVersion\":2,\"mustUpdate\":true,\"title\":\"Update now\",\"description\":\"Version 2 is out\",\"buttonTitle\":\"Get it\",\"onClick\":\"market://details?id=com.md.mcfinder\"}");
        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();

        idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Update now".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
        assertEquals("Get it", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleFor(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.md.mcfinder", opened.getDataString());
    }

    @Test
    public void homeShowsThePromotionsScreenAndNoUpdateDialogForTheSameVersion() {
        McdonaldsHomeActivity home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        assertEquals("mcdonalds.cards.CardsFragment",
                home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getName());
        AppTestSupport.idleFor(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || !"Update now".equals(String.valueOf(shadowOf(dialog).getTitle())));
    }

    @Test
    public void firstRunAsksForPushWhenTheFeatureIsOnAndStoresTheAnswer() {
        AppTestSupport.restartWithFeatures("CFAppStartGCMDialog");
        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.core_permission_send_push_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleFor(100);
        assertFalse(AccountHelper.getGCMAccepted());
        assertFalse(nextStartedServiceIsPushRegistration());
    }

    @Test
    public void firstRunWithoutTheQuestionStartsPushRegistration() {
        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();
        assertTrue(nextStartedServiceIsPushRegistration());
    }

    @Test
    public void deviceIdAccountLogsInWithTheDeviceId() {
        AppTestSupport.restartWithFeatures("CFAccountUseDeviceID");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();

        assertTrue(AccountHelper.isLoggedInWith(AccountHelper.UserIdProvider.DEVICE_ID));
        assertEquals("device-42", AccountHelper.getUserID());
    }

    private boolean nextStartedServiceIsPushRegistration() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if ("com.google.android.c2dm.intent.REGISTER".equals(service.getAction())
                    || (service.getComponent() != null && service.getComponent().getClassName().contains("GCMIntentService"))) {
                return true;
            }
        }
        return false;
    }

    static void publishVersion(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT + "/admin/version").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
