package mcdonalds.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.widget.ImageView;

import com.md.mcfinder.AppTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screen's cards, loaded from the card feed for the user. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void homeShowsTheCardsWithTheirImages() {
        Activity activity = CardsTestSupport.home();

        List<String> texts = AppTestSupport.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Nearest restaurant", "News",
                "Coffee for two", "Two coffees for the price of one, for you and a friend.")));
        // two cards, two images that tell them apart
        AppTestSupport.assertHuesApart(promotionColour(activity, "Coffee for two"), promotionColour(activity, "The new menu"));
    }

    private static int promotionColour(Activity activity, String card) {
        return AppTestSupport.servedColour((ImageView) CardsTestSupport.card(activity, card).findViewById(R.id.carditem_promotion_image));
    }

    @Test
    public void aSignedInUserGetsTheirOwnCards() {
        AccountHelper.loginWithAndroidID("member-1001");

        Activity activity = CardsTestSupport.home();

        // their quiz card is of a type the app doesn't know: it alone is left out
        assertTrue(AppTestSupport.texts(activity).contains("Breakfast club"));
        assertFalse(AppTestSupport.texts(activity).contains("Summer quiz"));
    }

    @Test
    public void aPromotionsClickOpensItsClickUrl() {
        Activity activity = CardsTestSupport.home();

        CardsTestSupport.card(activity, "Coffee for two").findViewById(R.id.carditem_base_content_layout).performClick();

        // its clickUrl is mcd://cards?openInBrowser=www.restaurant.example/offers/coffee
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.restaurant.example/offers/coffee", browser.getDataString());
    }

    @Test
    public void infoOpensTheCampaignPageOfTheInfoUrl() {
        Activity activity = CardsTestSupport.home();

        CardsTestSupport.card(activity, "Coffee for two").findViewById(R.id.carditem_base_info_button).performClick();

        Intent campaign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mcdonalds.webview.activity.CampaignActivity", campaign.getComponent().getClassName());
        assertEquals("http://apps.restaurant.example/se/app/campaign/?webAppUrl=http://www.restaurant.example/info/coffee",
                campaign.getStringExtra("ACTIVITY_URL"));
    }

    @Test
    public void shareOffersTheCardToEveryShareTarget() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), shareTarget("com.example.twitter"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), shareTarget("com.example.mail"));
        Activity activity = CardsTestSupport.home();

        CardsTestSupport.card(activity, "Coffee for two").findViewById(R.id.carditem_base_share_button).performClick();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals("Coffee for two", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Two coffees for the price of one, for you and a friend. http://www.restaurant.example/share/coffee",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        Intent twitter = (Intent) others[0];
        assertEquals("com.example.twitter", twitter.getPackage());
        assertEquals("Coffee for two Two coffees for the price of one, for you and a friend. http://www.restaurant.example/share/coffee",
                twitter.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoadsAgain() throws Exception {
        CardsTestSupport.post("/admin/cards/outage?count=1");
        final Activity activity = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        AppTestSupport.idleUntil("the error dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.latestDialog() instanceof McdonaldsErrorDialog && AppTestSupport.latestDialog().isShowing();
            }
        });
        Dialog error = AppTestSupport.latestDialog();
        assertTrue(AppTestSupport.texts(error.getWindow().getDecorView())
                .contains(activity.getString(mcdonalds.core.R.string.core_error_dialog_no_internet)));

        error.findViewById(mcdonalds.core.R.id.error_retry_button).performClick();

        AppTestSupport.idleUntil("the cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(activity).contains("Coffee for two");
            }
        });
    }

    /** The feed's card types are read the same in every language of the phone. */
    @Test
    public void cardsLoadWhenThePhoneIsInTurkish() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Activity activity = CardsTestSupport.home();

            assertTrue(AppTestSupport.texts(activity).contains("Coffee for two"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static ResolveInfo shareTarget(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        return info;
    }
}
