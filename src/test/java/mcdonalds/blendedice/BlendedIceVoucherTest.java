package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.app;
import static mcdonalds.blendedice.BlendedIceTestSupport.config;
import static mcdonalds.blendedice.BlendedIceTestSupport.openGame;
import static mcdonalds.blendedice.BlendedIceTestSupport.shown;
import static mcdonalds.blendedice.BlendedIceTestSupport.signUp;
import static mcdonalds.blendedice.BlendedIceTestSupport.signUpOnServer;
import static mcdonalds.blendedice.BlendedIceTestSupport.skipIntroAndChooseSong;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitFor;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.blendedice.activity.BlendedIceSingAlongActivity;
import mcdonalds.blendedice.fragment.BlendedIceCongratulationFragment;
import mcdonalds.blendedice.fragment.BlendedIceResultFragment;
import mcdonalds.blendedice.fragment.BlendedIceSignUpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A winner's voucher: pick the product, confirm, sign up if need be, and the voucher opens in the wallet. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIceVoucherTest extends BlendedIceGameTest {

    /** The wallet's voucher screen (mcdonalds.voucher) and the voucher id it is given. */
    private static final String VOUCHER_SCREEN = "mcdonalds.voucher.activity.VoucherDetailActivity";
    private static final String VOUCHER_ID = "extra_voucher_id";

    @Test
    public void aWinnerPicksAProductSignsUpAndTheVoucherOpensInTheWallet() {
        BlendedIceGenericActivity game = openGame();
        View congratulation = wonWith(game, 1);
        assertEquals(1, ((ViewPager) congratulation.findViewById(R.id.productViewPager)).getCurrentItem());
        ((ViewPager) congratulation.findViewById(R.id.productViewPager)).setCurrentItem(0);

        congratulation.findViewById(R.id.tvTermAndCondition).performClick();
        Intent terms = shadowOf(game).getNextStartedActivity();
        assertEquals(config("APP_URL_CAMPAIGN") + "?webAppUrl=" + app().getString(R.string.blended_ice_congrat_term_n_condition_link),
                terms.getStringExtra("ACTIVITY_URL"));

        assertFalse(congratulation.findViewById(R.id.btConfirm).isEnabled());
        ((CheckBox) congratulation.findViewById(R.id.claim_checkbox_over16)).setChecked(true);
        congratulation.findViewById(R.id.btConfirm).performClick();

        View signUp = waitForScreen(game, BlendedIceSignUpFragment.class).getView();
        EditText firstName = (EditText) signUp.findViewById(R.id.signup_firstname);
        firstName.setText("Ann3");
        assertEquals("", firstName.getText().toString());
        firstName.setText("Ann");
        ((EditText) signUp.findViewById(R.id.signup_lastname)).setText("Berg");
        EditText email = (EditText) signUp.findViewById(R.id.signup_email);
        email.setText("ann.berg@example");
        assertFalse(signUp.findViewById(R.id.btSubmit).isEnabled());
        email.setText("ann.berg@example.se");
        assertTrue(signUp.findViewById(R.id.btSubmit).isEnabled());
        ((CheckBox) signUp.findViewById(R.id.signup_sendoffers)).setChecked(true);
        signUp.findViewById(R.id.btSubmit).performClick();

        ShadowActivity.IntentForResult wallet = walletOpened(game);
        assertEquals(BlendedIceGenericActivity.CHOCOLATE_PRODUCT_ID, wallet.intent.getStringExtra(VOUCHER_ID));
        assertEquals("{\"firstname\":\"Ann\",\"lastname\":\"Berg\",\"email\":\"ann.berg@example.se\",\"newsletter\":true}",
                signUpOnServer(mUser));
    }

    /** A signed-up winner gets the voucher at once; back from the wallet, the game ends without a result. */
    @Test
    public void aSignedUpWinnerGetsTheVoucherAtOnceAndTheWalletEndsTheGame() {
        signUp(mUser);
        BlendedIceGenericActivity game = openGame();
        View congratulation = wonWith(game, 0);
        ((CheckBox) congratulation.findViewById(R.id.claim_checkbox_over16)).setChecked(true);
        congratulation.findViewById(R.id.btConfirm).performClick();

        ShadowActivity.IntentForResult wallet = walletOpened(game);
        assertEquals(BlendedIceGenericActivity.CHOCOLATE_PRODUCT_ID, wallet.intent.getStringExtra(VOUCHER_ID));
        Intent goOn = new Intent().putExtra("bundle_navigate_to", "/Voucher");
        shadowOf(game).receiveResult(wallet.intent, 548, goOn);
        AppTestSupport.idleFor(200);
        assertTrue(game.isFinishing());
        assertEquals(548, shadowOf(game).getResultCode());
        assertEquals("/Voucher", shadowOf(game).getResultIntent().getStringExtra("bundle_navigate_to"));
        assertTrue(shown(game) instanceof BlendedIceCongratulationFragment);
    }

    /** Sings the song with a winning score and asks for the voucher. */
    private static View wonWith(BlendedIceGenericActivity game, int song) {
        Intent singAlong = skipIntroAndChooseSong(game, song);
        shadowOf(game).receiveResult(singAlong, BlendedIceSingAlongActivity.SING_ALONG_RESPONSE_CODE_FINISH,
                new Intent().putExtra("Score", 80).putExtra("SongIndex", song));
        waitForScreen(game, BlendedIceResultFragment.class).getView().findViewById(R.id.btGetMyVoucher).performClick();
        return waitForScreen(game, BlendedIceCongratulationFragment.class).getView();
    }

    /** The voucher's screen in the wallet, once the game has started it. */
    private static ShadowActivity.IntentForResult walletOpened(BlendedIceGenericActivity game) {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor("the wallet", () -> {
            started[0] = shadowOf(game).getNextStartedActivityForResult();
            return started[0] != null && started[0].intent.getComponent() != null
                    && VOUCHER_SCREEN.equals(started[0].intent.getComponent().getClassName());
        });
        assertEquals(635, started[0].requestCode);
        return started[0];
    }
}
