package mcdonalds.core.account;

import static com.md.mcfinder.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.R;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcdonalds.model.account.StatusData;
import mcdonalds.model.account.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A link from another app that passes its user: from an app signed with the app's key, the app loads that user, logs in and opens the link. */
@RunWith(RobolectricTestRunner.class)
public class ExternalUserTest {

    private static final Signature APP_KEY = new Signature("c0ffee");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServers();
        AccountHelper.setRunningAppForTheFirstTime(false);
    }

    @Test
    public void linkWithAUserIdLogsThatUserInAndOpensTheLink() {
        User user = AccountTestSupport.loggedInUser();
        AccountHelper.logout();

        McdonaldsHomeActivity home = openFromAnotherApp("mcfinder://menus", user.getUserId(), APP_KEY);
        idleUntil("the link to open", home::isFinishing);
        Intent opened = nextWrapper();
        assertEquals("http://apps.restaurant.example/se/app/menus/", opened.getStringExtra(HomeWrapperActivity.INTENT_KEY_OPEN_URL));
        assertEquals(user.getUserId(), AccountHelper.getUserID());
        assertEquals(user.getEmail(), AccountHelper.getUserEmail());
        assertEquals("Alva Ek", AccountHelper.getUserFullName());

        // the next start registers the device, which gives the user a working session
        AccountHelper.saveGCMId(app, "push-external");
        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();
        AppTestSupport.runStartedService(RegisterMobileService.class);
        idleUntil("a session", () -> !AccountHelper.getDpSessionKey().isEmpty());
        assertEquals(user.getUserId(), AccountHelper.getUserID());
        assertEquals(StatusData.STATUS_CODE_OK, AccountTestSupport.code(AccountTestSupport.response(
                l -> AccountTestSupport.provider().changeName("t", "Alva", "Ek", user.getUserId(), AccountHelper.getDpSessionKey(), l))), 0);
    }

    @Test
    public void linkWithAnUnknownUserIdLogsNobodyIn() {
        McdonaldsHomeActivity home = openFromAnotherApp("mcfinder://menus", "no-such-user", APP_KEY);
        AppTestSupport.idleFor(1500);
        assertFalse(AccountHelper.isLoggedIn());
        assertNull(nextWrapper());
        assertFalse(home.isFinishing());
    }

    @Test
    public void anAppSignedWithAnotherKeyLogsNobodyInButItsLinkOpens() {
        User user = AccountTestSupport.loggedInUser();
        AccountHelper.logout();

        McdonaldsHomeActivity home = openFromAnotherApp("mcfinder://menus", user.getUserId(), new Signature("0badc0de"));
        idleUntil("the link to open", home::isFinishing);
        assertEquals("http://apps.restaurant.example/se/app/menus/", nextWrapper().getStringExtra(HomeWrapperActivity.INTENT_KEY_OPEN_URL));
        assertFalse(AccountHelper.isLoggedIn());
    }

    private McdonaldsHomeActivity openFromAnotherApp(String link, String userId, Signature key) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { APP_KEY };
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        partner.signatures = new Signature[] { key };
        shadowOf(app.getPackageManager()).installPackage(partner);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .putExtra(app.getString(R.string.USER_ID_FROM_EXTERNAL_APP_KEY), userId);
        ActivityController<McdonaldsHomeActivity> controller = Robolectric.buildActivity(McdonaldsHomeActivity.class, intent).create();
        // started for a result by the other app, which the app sees as its caller
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.example.partner", "com.example.partner.MainActivity"));
        return controller.start().postCreate(null).resume().visible().get();
    }

    private Intent nextWrapper() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (HomeWrapperActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
