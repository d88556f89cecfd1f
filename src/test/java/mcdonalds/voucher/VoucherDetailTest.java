package mcdonalds.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.md.mcfinder.AppTestSupport;
import com.md.mcfinder.McFinderConfiguration;

import java.util.List;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.voucher.activity.VoucherDetailActivity;
import mcdonalds.voucher.wallet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The detail opened by id, its footer, about and share; an unknown id goes back to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class VoucherDetailTest {

    @Before
    public void setUp() {
        VoucherTestSupport.start();
    }

    private static String url(String name) {
        return ((McdonaldsDataProvider) RuntimeEnvironment.getApplication()).getConfiguration().getUrl(name).toString();
    }

    @Test
    public void opensByIdWithFooterAboutAndShare() {
        VoucherTestSupport.login();
        AppTestSupport.openWrapper("/Voucher/v-burger-2for1");
        final Activity detail = AppTestSupport.launch(AppTestSupport.nextStarted());
        AppTestSupport.waitFor("the voucher", () -> AppTestSupport.texts(detail).contains("Two burgers for one"));

        List<String> texts = AppTestSupport.texts(detail);
        assertTrue(texts.toString(), texts.contains("Buy one burger and get a second one free. One voucher per visit."));
        // a slider voucher of a logged-in user: the footer asks to show the staff and slide
        assertTrue(texts.toString(), texts.contains(detail.getString(R.string.voucher_show_to_staff)));
        assertNotNull(detail.findViewById(R.id.image_product));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.voucher_action_about));
        Intent about = shadowOf(detail).getNextStartedActivity();
        assertEquals("mcdonalds.webview.activity.CampaignActivity", about.getComponent().getClassName());
        assertEquals(url("APP_URL_CAMPAIGN") + "?webAppUrl=http://apps.restaurant.example/info/burger-2for1",
                about.getStringExtra("ACTIVITY_URL"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.voucher_action_share));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Two burgers for one", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I got two burgers for the price of one with the app! http://apps.restaurant.example/share/burger.png",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnknownIdGoesBackToTheWallet() {
        VoucherTestSupport.login();
        // the legacy offers url with ?offerId= opens the detail by id too
        AppTestSupport.openWrapper(url("APP_URL_OFFERS") + "?offerId=v-not-in-the-wallet");
        Intent intent = AppTestSupport.nextStarted();
        assertEquals("v-not-in-the-wallet", intent.getStringExtra(VoucherDetailActivity.EXTRA_VOUCHER_ID));
        final Activity detail = AppTestSupport.launch(intent);
        AppTestSupport.waitFor("the detail to close", detail::isFinishing);

        assertEquals(548, shadowOf(detail).getResultCode());
        assertEquals("/Voucher", shadowOf(detail).getResultIntent().getStringExtra("bundle_navigate_to"));
    }
}
