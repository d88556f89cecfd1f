package mcdonalds.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.start.activity.HomeWrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The internal-scheme "cards" urls, opened as the app's own navigation opens an in-app url. */
@RunWith(RobolectricTestRunner.class)
public class CardUrlsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void openInAppOpensAWebUrlInTheWebApp() {
        assertEquals("mcd://webapp?webAppUrl=http://www.restaurant.example/club",
                campaignUrlOpenedBy("mcd://cards?openInApp=www.restaurant.example/club"));
        assertEquals("mcd://webapp?webAppUrl=https://www.restaurant.example/club",
                campaignUrlOpenedBy("mcd://cards?openInApp=https://www.restaurant.example/club"));
    }

    @Test
    public void openInAppMapsAnInternalUrlAsItIs() {
        assertEquals("mcd://webapp?webAppUrl=http://www.restaurant.example/club",
                campaignUrlOpenedBy("mcd://cards?openInApp=mcd://webapp?webAppUrl=http://www.restaurant.example/club"));
    }

    @Test
    public void openInBrowserOpensTheBrowser() {
        open("mcd://cards?openInBrowser=https://www.restaurant.example/offers");

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.restaurant.example/offers", browser.getDataString());
    }

    @Test
    public void withoutParametersTheCardsShow() {
        Activity activity = open("mcd://cards");

        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CardsFragment);
    }

    private static Activity open(String url) {
        return Robolectric.buildActivity(HomeWrapperActivity.class,
                HomeWrapperActivity.newIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
    }

    /** The url of the campaign page that opening the url starts. */
    private static String campaignUrlOpenedBy(String url) {
        open(url);
        Intent campaign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mcdonalds.webview.activity.CampaignActivity", campaign.getComponent().getClassName());
        return campaign.getStringExtra("ACTIVITY_URL");
    }
}
