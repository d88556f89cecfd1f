package mcdonalds.core.account;

import static com.md.mcfinder.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcdonalds.model.account.StatusData;
import mcdonalds.model.account.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user logged in with the account API registers the device each time the app comes to the front
 * (RegisterMobileService) and keeps the session the server renews; a user the server does not know
 * or refuses is logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServers();
        AccountHelper.setRunningAppForTheFirstTime(false);
    }

    @Test
    public void loggedInUserRegistersTheDeviceAndKeepsTheNewSession() {
        User user = AccountTestSupport.loggedInUser();
        String pushId = "push-" + user.getUserId();
        AccountHelper.saveGCMId(app, pushId);

        startAppAndRunRegistration();
        idleUntil("the new session", () -> !user.getSessionKey().equals(AccountHelper.getDpSessionKey()));

        JsonArray devices = AccountTestSupport.admin("/admin/express/devices?dpKey=" + user.getUserId()).getAsJsonArray("devices");
        assertEquals(1, devices.size());
        assertEquals(pushId, devices.get(0).getAsJsonObject().get("deviceID").getAsString());
        assertEquals("Android", devices.get(0).getAsJsonObject().get("deviceType").getAsString());
        assertTrue(AccountHelper.isLoggedInWith(AccountHelper.UserIdProvider.EXPRESS));
        // the old session is spent, the kept one works
        assertEquals(StatusData.STATUS_CODE_INVALID_DATA, AccountTestSupport.code(AccountTestSupport.response(
                l -> AccountTestSupport.provider().changeName("t", "A", "B", user.getUserId(), user.getSessionKey(), l))), 0);
        assertEquals(StatusData.STATUS_CODE_OK, AccountTestSupport.code(AccountTestSupport.response(
                l -> AccountTestSupport.provider().changeName("t", "A", "B", user.getUserId(), AccountHelper.getDpSessionKey(), l))), 0);
    }

    @Test
    public void unknownOrRefusedUserIsLoggedOut() {
        AccountHelper.saveGCMId(app, "push-unknown");
        AccountHelper.loginExpress("no-such-user", AccountHelper.ACCOUNT_TYPE_NATIVE);
        AccountHelper.saveDPSessionKey("no-such-session");
        startAppAndRunRegistration();
        idleUntil("logout of the unknown user", () -> !AccountHelper.isLoggedIn());
        assertEquals("", AccountHelper.getUserID());

        User refused = AccountTestSupport.loggedInUser();
        AccountHelper.saveDPSessionKey("expired-session");
        startAppAndRunRegistration();
        idleUntil("logout of the refused user", () -> !AccountHelper.isLoggedIn());
        assertEquals("", AccountHelper.getDpSessionKey());
        assertEquals(0, AccountTestSupport.admin("/admin/express/devices?dpKey=" + refused.getUserId()).getAsJsonArray("devices").size());
    }

    /** Brings the app to the front and runs the registration service it starts, as the phone would. */
    private void startAppAndRunRegistration() {
        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();
        AppTestSupport.runStartedService(RegisterMobileService.class);
    }
}
