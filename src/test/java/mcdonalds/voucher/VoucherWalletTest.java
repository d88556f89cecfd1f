package mcdonalds.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.md.mcfinder.AppTestSupport;

import java.util.List;

import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.voucher.activity.VoucherDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet lists the user's vouchers; the empty view; a row opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class VoucherWalletTest {

    @Before
    public void setUp() {
        VoucherTestSupport.start();
    }

    @Test
    public void listsTheUsersVouchersAndARowOpensTheDetail() {
        VoucherTestSupport.login();
        Activity wallet = AppTestSupport.openWrapper("/Voucher");
        final ListView list = (ListView) wallet.findViewById(android.R.id.list);
        AppTestSupport.waitFor("the vouchers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6
                && AppTestSupport.texts(wallet).contains("Ice cream cone 5 kr"));

        List<String> texts = AppTestSupport.texts(wallet);
        // a voucher with an expiry shows its last valid day, one without shows its valid text
        assertTrue(texts.toString(), texts.contains("Two burgers for the price of one"));
        assertTrue(texts.toString(), texts.contains("Valid until 2031-06-30"));
        assertTrue(texts.toString(), texts.contains("Ice cream cone 5 kr"));
        assertTrue(texts.toString(), texts.contains("Valid all summer"));

        // position 0 is the hero image above the rows; two vouchers, two icons that tell them apart
        AppTestSupport.assertHuesApart(iconColour(list.getChildAt(1)), iconColour(list.getChildAt(2)));
        View row = list.getChildAt(2);
        list.performItemClick(row, 2, list.getItemIdAtPosition(2));
        Intent detail = AppTestSupport.nextStarted();
        assertEquals(VoucherDetailActivity.class.getName(), detail.getComponent().getClassName());
        Voucher voucher = detail.getParcelableExtra(VoucherDetailActivity.EXTRA_VOUCHER);
        assertEquals("v-icecream", voucher.getPromotionId());
    }

    @Test
    public void aBrokenAnswerLeavesTheSavedWalletForTheNextStart() {
        String userId = VoucherTestSupport.login();
        openWalletOfSix();
        VoucherTestSupport.admin("/admin/vouchers/broken?id=" + userId + "&on=true");
        // the app starts anew twice and the wallet loads its saved list, the server answering broken
        VoucherTestSupport.start();
        openWalletOfSix();
        VoucherTestSupport.start();
        openWalletOfSix();
    }

    private static void openWalletOfSix() {
        Activity wallet = AppTestSupport.openWrapper("/Voucher");
        final ListView list = (ListView) wallet.findViewById(android.R.id.list);
        AppTestSupport.waitFor("the six vouchers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        AppTestSupport.idleFor(500);
    }

    private static int iconColour(View row) {
        return AppTestSupport.servedColour((ImageView) row.findViewById(mcdonalds.voucher.wallet.R.id.item_icon_image));
    }

    @Test
    public void showsTheEmptyViewWithoutVouchers() {
        VoucherTestSupport.login("voucher-empty");
        Activity wallet = AppTestSupport.openWrapper("/Voucher");
        final ListView list = (ListView) wallet.findViewById(android.R.id.list);
        AppTestSupport.waitFor("the empty view", () -> list.getEmptyView() != null && list.getEmptyView().getVisibility() == View.VISIBLE);
        assertTrue(AppTestSupport.texts(wallet).contains(wallet.getString(mcdonalds.voucher.wallet.R.string.voucher_wallet_empty)));
    }
}
