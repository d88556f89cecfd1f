package mcdonalds.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.md.mcfinder.AppTestSupport;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.lib.service.location.LocationService;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.webview.activity.CampaignActivity;
import mcdonalds.webview.component.CampaignInterface;
import mcdonalds.webview.component.UrlCampaignHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The campaign web view from the app's start. The WebView runs no pages here: the test does what
 * the page would (follows links through the WebViewClient, calls its "Android" bridge on the
 * WebView's own thread) and reads what the app hands back to the page (loadUrl("javascript:...")).
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignWebViewTest {

    private Application mApp;
    private String mPages;

    @Before
    public void setUp() {
        AppTestSupport.startServers();
        mApp = RuntimeEnvironment.getApplication();
        String terms = config().getUrl("URL_LEGAL_TERMS_AND_CONDITIONS").toString();
        mPages = terms.substring(0, terms.lastIndexOf('/') + 1);
    }

    @After
    public void tearDown() {
        // a new process starts without a Facebook session or a back-end list
        Session.setActiveSession(null);
        UrlCampaignHelper.setBackEndWhiteList(null);
    }

    @Test
    public void opensTheCampaignPageAfterTheWhitelistLoads() {
        CampaignActivity activity = openCampaign(mPages + "campaign.html");
        assertEquals(mPages + "campaign.html", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void opensOtherHostsInTheBrowserAndAWrongUrlWithAMessage() {
        CampaignActivity elsewhere = startCampaign("http://elsewhere.example/offer");
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        AppTestSupport.idleUntil("browser", () -> {
            started.set(shadowOf(elsewhere).getNextStartedActivityForResult());
            return started.get() != null && started.get().requestCode != -1;
        });
        ShadowActivity.IntentForResult browser = started.get();
        assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
        assertEquals("http://elsewhere.example/offer", browser.intent.getDataString());
        assertFalse(elsewhere.isFinishing());
        shadowOf(elsewhere).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(elsewhere.isFinishing());

        CampaignActivity wrong = startCampaign("");
        AppTestSupport.idleUntil("message", wrong::isFinishing);
        assertEquals(mApp.getString(R.string.core_error_dialog_generic_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whitelistCoversSubdomainsOfEntriesForThisPlatformOnly() {
        CampaignActivity activity = openCampaign(mPages + "campaign.html");
        // the app's own list: restaurant.example
        assertEquals("page", follow(activity, "http://www.restaurant.example/news"));
        assertEquals("browser", follow(activity, "http://badrestaurant.example/news"));
        // the server's list: campaign.partner.example for every platform, games.partner.example for iOS
        assertEquals("page", follow(activity, "https://win.campaign.partner.example/"));
        assertEquals("browser", follow(activity, "http://games.partner.example/"));
    }

    @Test
    public void pageLinksGoToModulesFunctionsThePageOrTheBrowser() throws Exception {
        CampaignActivity activity = openCampaign(mPages + "campaign.html");
        assertEquals("page", follow(activity, mPages + "terms.html"));
        String webapp = "mcd://webapp?webAppUrl=" + Uri.encode(mPages + "terms.html");
        assertEquals("activity " + CampaignActivity.class.getName(), follow(activity, webapp));
        assertEquals("javascript", follow(activity, "mcd://webapp/needsUserId"));
        assertEquals("needsUserId", answer(activity).getString("type"));
        assertEquals("browser", follow(activity, "http://elsewhere.example/"));
    }

    @Test
    public void bridgeReportsTheUserAndShares() throws Exception {
        AccountHelper.loginExpress("42", AccountHelper.ACCOUNT_TYPE_NATIVE);
        AccountHelper.saveDPSessionKey("session-42");
        CampaignActivity activity = openCampaign(mPages + "campaign.html");

        fromPage(activity, "callFunctionality", "mcd://webapp/needsUserId");
        JSONObject answer = answer(activity);
        assertEquals("needsUserId", answer.getString("type"));
        assertEquals("42", answer.getString("mcDonaldsId"));
        assertEquals("session-42", answer.getString("sessionToken"));
        assertTrue(answer.getBoolean("success"));

        fromPage(activity, "callFunctionality",
                "mcd://webapp/shareDynamic?subject=Campaign&text=Join%20us&imageUrl=http%3A%2F%2Fimg.example%2Fc.png");
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Campaign", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join us http://img.example/c.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bridgeReportsTheFacebookTokenOfTheSignedInSession() throws Exception {
        signInToFacebook("fb-token-1", "public_profile");
        CampaignActivity activity = openCampaign(mPages + "campaign.html");

        fromPage(activity, "callFunctionality", "mcd://webapp/promptFacebookToken");
        JSONObject answer = answer(activity);
        assertEquals("promptFacebookToken", answer.getString("type"));
        assertEquals("fb-token-1", answer.getString("fbtoken"));
        assertTrue(answer.getBoolean("success"));

        fromPage(activity, "callFunctionality", "mcd://webapp/needsFacebookToken");
        assertEquals("fb-token-1", answer(activity).getString("fbtoken"));
    }

    @Test
    public void loginPromptsReportALoggedInConnectedUserAtOnce() throws Exception {
        AccountHelper.loginExpress("42", AccountHelper.ACCOUNT_TYPE_FACEBOOK);
        AccountHelper.saveFacebookToken("fb-token-2");
        CampaignActivity activity = openCampaign(mPages + "campaign.html");

        fromPage(activity, "callFunctionality", "mcd://webapp/promptUserLogin");
        JSONObject login = answer(activity);
        assertEquals("promptUserLogin", login.getString("type"));
        assertEquals("42", login.getString("mcDonaldsId"));
        assertTrue(login.getBoolean("success"));

        fromPage(activity, "callFunctionality", "mcd://webapp/promptFacebookLogin");
        JSONObject facebook = answer(activity);
        assertEquals("promptFacebookLogin", facebook.getString("type"));
        assertEquals("fb-token-2", facebook.getString("fbtoken"));
        assertTrue(facebook.getBoolean("success"));
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void promptFacebookLoginAnswersWhenTheFacebookProfileCannotBeRead() throws Exception {
        AccountHelper.loginExpress("42", AccountHelper.ACCOUNT_TYPE_NATIVE);
        signInToFacebook("fb-token-3", "public_profile");
        CampaignActivity activity = openCampaign(mPages + "campaign.html");

        // the profile request goes to Facebook's Graph API, which this machine does not reach
        fromPage(activity, "callFunctionality", "mcd://webapp/promptFacebookLogin");
        AppTestSupport.idleUntil("answer", () -> shadowOf(page(activity)).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("promptFacebookLogin", answer(activity).getString("type"));
        assertFalse(AccountHelper.isConnectedToFacebook());
    }

    @Test
    public void promptFacebookLoginAsksForTheProfileWhenTheSessionLacksItAndAnswersWhenDeclined() throws Exception {
        AccountHelper.loginExpress("42", AccountHelper.ACCOUNT_TYPE_NATIVE);
        signInToFacebook("fb-token-4", "user_likes");
        CampaignActivity activity = openCampaign(mPages + "campaign.html");

        fromPage(activity, "callFunctionality", "mcd://webapp/promptFacebookLogin");
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.LoginActivity", ask.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        AppTestSupport.idleUntil("answer", () -> shadowOf(page(activity)).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("promptFacebookLogin", answer(activity).getString("type"));
    }

    @Test
    public void bridgeReportsThePhonesLocationOrTheFailureValue() throws Exception {
        CampaignActivity activity = openCampaign(mPages + "campaign.html");

        fromPage(activity, "callFunctionality", "mcd://webapp/needsLocation");
        runLocationService();
        JSONObject none = answer(activity);
        assertEquals("needsLocation", none.getString("type"));
        assertFalse(none.getBoolean("success"));
        assertEquals(999.999999, none.getDouble("lat"), 1e-9);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3326);
        here.setLongitude(18.0649);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        fromPage(activity, "callFunctionality", "mcd://webapp/needsLocation");
        runLocationService();
        JSONObject found = answer(activity);
        assertTrue(found.getBoolean("success"));
        assertEquals(59.3326, found.getDouble("lat"), 1e-6);
        assertEquals(18.0649, found.getDouble("lng"), 1e-6);
    }

    @Test
    public void theLocationServiceStopsWhenThePageClosesBeforeALocationCame() throws Exception {
        ActivityController<CampaignActivity> controller = startCampaignController(mPages + "campaign.html");
        AppTestSupport.idleUntil("campaign page", () -> page(controller.get()) != null);
        fromPage(controller.get(), "callFunctionality", "mcd://webapp/needsLocation");
        assertEquals(LocationService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());

        controller.pause().stop().destroy();
        assertEquals(LocationService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pagePlaysPausesAndHearsTheEndOfAStream() throws Exception {
        CampaignActivity activity = openCampaign(mPages + "campaign.html");
        CampaignInterface bridge = (CampaignInterface) shadowOf(page(activity)).getJavascriptInterface("Android");

        fromPage(activity, "initMediaPlayer", stream("/media/jingle.wav"));
        fromPage(activity, "playStream");
        assertTrue(bridge.isMediaPlayerPlaying());
        fromPage(activity, "pauseStream");
        assertFalse(bridge.isMediaPlayerPlaying());
        fromPage(activity, "playStream");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject finished = answer(activity);
        assertEquals("mediaPlayerFinished", finished.getString("type"));
        assertTrue(finished.getBoolean("success"));

        fromPage(activity, "initMediaPlayer", stream("/pages/no-stream.mp3"));
        JSONObject failed = answer(activity);
        assertEquals("initMediaPlayer", failed.getString("type"));
        assertFalse(failed.getBoolean("success"));
    }

    @Test
    public void aStreamEndsWhenReplacedStoppedByThePageOrThePageCloses() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<CampaignActivity> controller = startCampaignController(mPages + "campaign.html");
        CampaignActivity activity = controller.get();
        AppTestSupport.idleUntil("campaign page", () -> page(activity) != null);

        fromPage(activity, "initMediaPlayer", stream("/media/first.wav"));
        fromPage(activity, "playStream");
        fromPage(activity, "initMediaPlayer", stream("/media/second.wav"));
        fromPage(activity, "playStream");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());

        fromPage(activity, "destroyMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        fromPage(activity, "initMediaPlayer", stream("/media/third.wav"));
        fromPage(activity, "playStream");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
    }

    // ---------------------------------------------------------------------------------------------

    private McdonaldsConfiguration config() {
        return ((McdonaldsDataProvider) mApp).getConfiguration();
    }

    private String server() {
        return mPages.substring(0, mPages.length() - "/pages/".length());
    }

    /** Opens the campaign url with the page as its webAppUrl, as a link in the app does. */
    private ActivityController<CampaignActivity> startCampaignController(String webAppUrl) {
        String url = config().getUrl("APP_URL_CAMPAIGN") + "?webAppUrl=" + Uri.encode(webAppUrl);
        Robolectric.buildActivity(HomeWrapperActivity.class, HomeWrapperActivity.newIntent(mApp, url)).setup();
        Intent campaign = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CampaignActivity.class.getName(), campaign.getComponent().getClassName());
        return Robolectric.buildActivity(CampaignActivity.class, campaign).setup();
    }

    private CampaignActivity startCampaign(String webAppUrl) {
        return startCampaignController(webAppUrl).get();
    }

    private CampaignActivity openCampaign(String webAppUrl) {
        CampaignActivity activity = startCampaign(webAppUrl);
        AppTestSupport.idleUntil("campaign page", () -> page(activity) != null);
        return activity;
    }

    private static WebView page(CampaignActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    /** The page follows a link: where did it go? */
    private String follow(CampaignActivity activity, String url) {
        WebView web = page(activity);
        String before = shadowOf(web).getLastLoadedUrl();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        String loaded = shadowOf(web).getLastLoadedUrl();
        if (started != null && Intent.ACTION_VIEW.equals(started.getAction()) && url.equals(started.getDataString())) {
            return "browser";
        } else if (started != null && started.getComponent() != null) {
            return "activity " + started.getComponent().getClassName();
        } else if (url.equals(loaded)) {
            return "page";
        } else if (loaded != null && !loaded.equals(before) && loaded.startsWith("javascript:")) {
            return "javascript";
        }
        return "nothing";
    }

    /** The page calls its "Android" bridge; a WebView opens only @JavascriptInterface methods, on its own thread. */
    private void fromPage(CampaignActivity activity, String name, Object... args) throws Exception {
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("Android");
        Method method = null;
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(name) && candidate.getParameterTypes().length == args.length) {
                method = candidate;
            }
        }
        assertNotNull("the page cannot call " + name, method);
        assertTrue("the page cannot call " + name, method.isAnnotationPresent(JavascriptInterface.class));
        Method call = method;
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread javaBridge = new Thread(() -> {
            try {
                call.invoke(bridge, args);
            } catch (InvocationTargetException e) {
                failure.set(e.getCause());
            } catch (IllegalAccessException e) {
                failure.set(e);
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app last handed to the page's handleCoreAppCallback. */
    private static JSONObject answer(CampaignActivity activity) throws Exception {
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        String prefix = "javascript:handleCoreAppCallback(";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(")"));
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    /** Runs the location service the campaign started, as the phone would, until it has reported. */
    private void runLocationService() {
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        AppTestSupport.runService(service);
        AppTestSupport.idleFor(200);
    }

    /** The Facebook sign-in hands the SDK a session with its access token. */
    private void signInToFacebook(String token, String permission) {
        AccessToken accessToken = AccessToken.createFromExistingAccessToken(token, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, Arrays.asList(permission));
        Session session = Session.openActiveSessionWithAccessToken(mApp, accessToken, null);
        assertTrue(session.isOpened());
    }

    /**
     * A stream of the server for the page to play. The phone's player reads the WAV the server
     * sends, for the length it holds; what it cannot read it does not open.
     */
    private String stream(String path) {
        String url = server() + path;
        ShadowMediaPlayer.MediaInfo media = decode(url);
        if (media != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, Uri.parse(url)), media);
        }
        return url;
    }

    private static ShadowMediaPlayer.MediaInfo decode(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] header = new byte[44];
                new DataInputStream(in).readFully(header);
                if (!new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
                    return null;
                }
                int byteRate = littleEndian(header, 28);
                int dataBytes = littleEndian(header, 40);
                return new ShadowMediaPlayer.MediaInfo((int) (dataBytes * 1000L / byteRate), 0);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static int littleEndian(byte[] bytes, int at) {
        return (bytes[at] & 0xff) | (bytes[at + 1] & 0xff) << 8 | (bytes[at + 2] & 0xff) << 16 | (bytes[at + 3] & 0xff) << 24;
    }
}
