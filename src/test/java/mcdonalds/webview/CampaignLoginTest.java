package mcdonalds.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.md.mcfinder.AppTestSupport;

import java.util.Arrays;

import mcdonalds.core.account.AccountTestSupport;
import mcdonalds.core.account.LoginActivity;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.request.express.feed.account.GetSocialConnectionResponse;
import mcdonalds.model.account.StatusData;
import mcdonalds.model.account.User;
import mcdonalds.webview.activity.CampaignActivity;
import mcdonalds.webview.component.UrlCampaignHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The campaign page's login prompts with the login screen and the account API in place: a
 * logged-out user is sent to the login and the page hears of it when the login returns; a
 * logged-in user's Facebook account is attached to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignLoginTest {

    private Application mApp;

    @Before
    public void setUp() {
        AppTestSupport.startServers();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Session.setActiveSession(null);
        UrlCampaignHelper.setBackEndWhiteList(null);
    }

    @Test
    public void promptUserLoginOpensTheLoginAndReportsTheUserWhenItReturns() throws Exception {
        CampaignActivity campaign = openCampaign();
        callFunctionality(campaign, "mcd://webapp/promptUserLogin");

        ShadowActivity.IntentForResult started = shadowOf(campaign).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(CampaignActivity.REQUEST_LOGIN, started.requestCode);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.account_login_email)).setText(AccountTestSupport.MEMBER_EMAIL);
        ((EditText) login.findViewById(R.id.account_login_password)).setText(AccountTestSupport.MEMBER_PASSWORD);
        login.findViewById(R.id.account_login_button).performClick();
        AppTestSupport.idleUntil("the login to finish", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        shadowOf(campaign).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        JSONObject answer = answer(campaign);
        assertEquals("promptUserLogin", answer.getString("type"));
        assertEquals(AccountHelper.getUserID(), answer.getString("mcDonaldsId"));
        assertEquals(AccountHelper.getDpSessionKey(), answer.getString("sessionToken"));
        assertTrue(answer.getBoolean("success"));
    }

    /**
     * The page's promptFacebookLogin reads the user's Facebook profile from Facebook's Graph API
     * before attaching, which this machine does not reach; the attach that follows is made here
     * through the provider with what the page's call hands it (the phone's user, session and
     * Facebook token).
     */
    @Test
    public void facebookAccountIsAttachedToTheLoggedInUser() throws Exception {
        User user = AccountTestSupport.loggedInUser();
        signInToFacebook("fb-token-attach");
        CampaignActivity campaign = openCampaign();
        callFunctionality(campaign, "mcd://webapp/promptFacebookLogin");
        AppTestSupport.idleUntil("the page's answer", () -> shadowOf(page(campaign)).getLastLoadedUrl().startsWith("javascript:"));
        assertFalse(AccountHelper.isConnectedToFacebook());
        // the token the app keeps when a Facebook sign-in opens its session
        AccountHelper.saveFacebookToken(Session.getActiveSession().getAccessToken());

        String facebookUser = "3000" + Math.abs(user.getUserId().hashCode());
        double attached = AccountTestSupport.code(AccountTestSupport.response(l -> AccountTestSupport.provider().attachFacebookAccount(campaign,
                AccountHelper.getUserID(), facebookUser, AccountHelper.getFacebookToken(), AccountHelper.getDpSessionKey(), l)));
        assertEquals(StatusData.STATUS_CODE_SUCCESSFULLY_CREATED, attached, 0);
        GetSocialConnectionResponse connections = AccountTestSupport.result(GetSocialConnectionResponse.class,
                l -> AccountTestSupport.provider().getFacebookData(campaign, AccountHelper.getUserID(), AccountHelper.getDpSessionKey(), l));
        assertEquals(200, connections.getStatus().getStatusCode());
        assertNotNull(connections.getData().getFirstSocialConnection().getSocialConnectionId());

        User signedIn = AccountTestSupport.response(l -> AccountTestSupport.provider().authenticateUserWithFacebook(campaign,
                facebookUser, "fb-token-attach", null, l)).getUser();
        assertEquals(user.getUserId(), signedIn.getUserId());
    }

    // ---------------------------------------------------------------------------------------------

    private CampaignActivity openCampaign() {
        String terms = ((McdonaldsDataProvider) mApp).getConfiguration().getUrl("URL_LEGAL_TERMS_AND_CONDITIONS").toString();
        String page = terms.substring(0, terms.lastIndexOf('/') + 1) + "campaign.html";
        String url = ((McdonaldsDataProvider) mApp).getConfiguration().getUrl("APP_URL_CAMPAIGN") + "?webAppUrl=" + Uri.encode(page);
        Robolectric.buildActivity(HomeWrapperActivity.class, HomeWrapperActivity.newIntent(mApp, url)).setup();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        CampaignActivity campaign = Robolectric.buildActivity(CampaignActivity.class, intent).setup().get();
        AppTestSupport.idleUntil("campaign page", () -> page(campaign) != null);
        return campaign;
    }

    private static WebView page(CampaignActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    /** The page calls the functionality through its "Android" bridge, on the WebView's own thread. */
    private static void callFunctionality(CampaignActivity activity, String url) throws Exception {
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("Android");
        Thread javaBridge = new Thread(() -> {
            try {
                bridge.getClass().getMethod("callFunctionality", String.class).invoke(bridge, url);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app last handed to the page's handleCoreAppCallback. */
    private static JSONObject answer(CampaignActivity activity) throws Exception {
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        String prefix = "javascript:handleCoreAppCallback(";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(")"));
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    private void signInToFacebook(String token) {
        AccessToken accessToken = AccessToken.createFromExistingAccessToken(token, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, Arrays.asList("public_profile"));
        assertTrue(Session.openActiveSessionWithAccessToken(mApp, accessToken, null).isOpened());
    }
}
