package mcdonalds.core.account;

import static com.md.mcfinder.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.R;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen, opened by "/Login" and by the login or settings url. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void loginUrlOpensTheLoginThatSignsInAndReturnsOk() {
        String loginOrSettings = ((McdonaldsDataProvider) app).getConfiguration().getUrl("APP_URL_LOGIN_OR_SETTINGS").toString();
        Robolectric.buildActivity(HomeWrapperActivity.class, HomeWrapperActivity.newIntent(app, loginOrSettings)).setup();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), ModuleManager.getManager().mapUrl("/Login").getIntent().getComponent().getClassName());

        LoginActivity activity = signIn(login, AccountTestSupport.MEMBER_EMAIL, AccountTestSupport.MEMBER_PASSWORD);
        idleUntil("the login to finish", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountHelper.isLoggedInWith(AccountHelper.UserIdProvider.EXPRESS));
        assertFalse(AccountHelper.getUserID().isEmpty());
        assertFalse(AccountHelper.getDpSessionKey().isEmpty());
        assertEquals("Klara Lind", AccountHelper.getUserFullName());
    }

    @Test
    public void refusedLoginShowsTheServersReasonAndStays() {
        Intent login = ModuleManager.getManager().mapUrl("/Login").getIntent();
        LoginActivity activity = signIn(login, AccountTestSupport.MEMBER_EMAIL, "not-my-password");
        TextView error = (TextView) activity.findViewById(R.id.account_login_error);
        idleUntil("the refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("The password is incorrect", error.getText().toString());

        ((EditText) activity.findViewById(R.id.account_login_email)).setText(AccountTestSupport.uniqueEmail("stranger"));
        activity.findViewById(R.id.account_login_button).performClick();
        idleUntil("the next refusal", () -> "The email address is not registered".equals(error.getText().toString()));
        assertFalse(activity.isFinishing());
        assertFalse(AccountHelper.isLoggedIn());
    }

    private static LoginActivity signIn(Intent login, String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.account_login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.account_login_password)).setText(password);
        activity.findViewById(R.id.account_login_button).performClick();
        return activity;
    }
}
