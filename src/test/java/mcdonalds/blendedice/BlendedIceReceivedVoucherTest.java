package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.app;
import static mcdonalds.blendedice.BlendedIceTestSupport.giveVoucher;
import static mcdonalds.blendedice.BlendedIceTestSupport.openGame;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.blendedice.fragment.BlendedIceReceivedVoucherFragment;
import mcdonalds.blendedice.fragment.BlendedIceSongSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player who has had the voucher: a waiting one opens in the wallet, a collected one leaves playing. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIceReceivedVoucherTest extends BlendedIceGameTest {

    @Test
    public void aWaitingVoucherOpensInTheWallet() {
        giveVoucher(mUser, BlendedIceGenericActivity.PEACH_PRODUCT_ID, false);
        BlendedIceGenericActivity game = openGame();
        View screen = waitForScreen(game, BlendedIceReceivedVoucherFragment.class).getView();
        assertEquals(app().getString(R.string.received_voucher_free_drink_waiting),
                ((TextView) screen.findViewById(R.id.message_text_view)).getText().toString());

        // the voucher was won on another phone: the wallet opens at its list
        screen.findViewById(R.id.use_voucher_btn).performClick();
        assertTrue(game.isFinishing());
        assertEquals(548, shadowOf(game).getResultCode());
        assertEquals("/Voucher", shadowOf(game).getResultIntent().getStringExtra("bundle_navigate_to"));
    }

    @Test
    public void anAlreadyCollectedVoucherOffersToPlay() {
        giveVoucher(mUser, BlendedIceGenericActivity.CHOCOLATE_PRODUCT_ID, true);
        BlendedIceGenericActivity game = openGame();
        View screen = waitForScreen(game, BlendedIceReceivedVoucherFragment.class).getView();
        assertEquals(app().getString(R.string.received_voucher_already_collected_voucher),
                ((TextView) screen.findViewById(R.id.message_text_view)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.use_voucher_btn).getVisibility());

        screen.findViewById(R.id.play_btn).performClick();
        waitForScreen(game, BlendedIceSongSelectFragment.class);
    }
}
