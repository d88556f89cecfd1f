package mcdonalds.dataprovider.vmob;

import com.md.mcfinder.VMobFeatureTest;
import static mcdonalds.dataprovider.vmob.VMobTestSupport.consumer;
import static mcdonalds.dataprovider.vmob.VMobTestSupport.provider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.md.mcfinder.AppTestSupport;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.CachedResponse;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;
import mcdonalds.dataprovider.vmob.VMobTestSupport.Result;
import mcdonalds.model.ocrscanner.ClaimCodeResponse;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.voucherwallet.LoyaltyCard;
import mcdonalds.model.voucherwallet.SmallButton;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.voucher.activity.VoucherDetailActivity;
import mcdonalds.voucher.service.ActivateVoucherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The voucher wallet from the SDK's loyalty cards and offers (its screen), and its calls
 * (activate, redeem, stamp points) through the offers provider as the voucher services make them;
 * the activation link.
 */
@RunWith(RobolectricTestRunner.class)
public class VMobVouchersTest extends VMobFeatureTest {

    /** A stamp code: its points are the two digits at 19 and 20. */
    private static String stampCode(String transaction, int points) {
        return String.format("%-19.19s%02d", transaction + "-------------------", points);
    }

    @Test
    public void theWalletScreenJoinsTheActiveOffersWithTheLoyaltyCardTheSdkStartsForThePhone() throws Exception {
        final String token = VMobTestSupport.connect();

        List<String> texts = AppTestSupport.texts(openWallet("Coffee for two"));
        assertTrue(texts.toString(), texts.contains("Burger deal"));
        assertFalse(texts.toString(), texts.contains("Secret ice cream") || texts.contains("Free coffee") || texts.contains("Winter soup"));
        AppTestSupport.idleUntil("the loyalty card's start", () -> consumer(token).getAsJsonArray("loyaltyCardInstances").size() == 1);
        openWallet("Coffee card");
        List<Voucher> wallet = wallet().success.getResponse();

        assertEquals(Arrays.asList("Burger deal", "Coffee for two", "Coffee card"), titles(wallet));
        assertEquals("5 stamps, none given", "[true, true, true, true, true]", locks((LoyaltyCard) wallet.get(2)));
    }

    @Test
    public void activatingRedeemingAndStampingGoThroughTheSdk() throws Exception {
        String token = VMobTestSupport.connect();

        assertTrue(call((Result<SimpleResponse> result) -> provider().getOffersDataProvider().voucherActivation(null, "103", "wallet", result)).getOk());
        assertTrue(call((Result<SimpleResponse> result) -> provider().getOffersDataProvider().claimVoucher(null, "101", null, "wallet", result)).getOk());
        ClaimCodeResponse stamps = call((Result<ClaimCodeResponse> result) -> provider().getOffersDataProvider().claimScannedCode(null, "201", stampCode(token, 7), "scanner", result));

        assertEquals(7, stamps.getNumberOfItems());
        assertEquals("[101]", consumer(token).get("burntOffers").toString());
        List<Voucher> wallet = wallet().success.getResponse();
        // the full card's reward (Free coffee), the activated offer; Coffee for two is used up;
        // the new card holds the 2 stamps left over
        assertEquals(Arrays.asList("Free coffee", "Burger deal", "Secret ice cream", "Coffee card"), titles(wallet));
        assertEquals("[false, false, true, true, true]", locks((LoyaltyCard) wallet.get(3)));
    }

    @Test
    public void theActivationLinkOpensTheActivatedVoucher() throws Exception {
        VMobTestSupport.connect();
        AccountHelper.loginExpress("vmob-user", AccountHelper.ACCOUNT_TYPE_NATIVE);
        AppTestSupport.openWrapper(provider().getConfiguration().getUrl("URL_ACTIVATE_OFFER") + "?offerId=103");
        AppTestSupport.runStartedService(ActivateVoucherService.class);

        Intent opened = AppTestSupport.nextStarted();
        assertEquals(VoucherDetailActivity.class.getName(), opened.getComponent().getClassName());
        final Activity detail = AppTestSupport.launch(opened);
        AppTestSupport.waitFor("the activated voucher", () -> AppTestSupport.texts(detail).contains("Secret ice cream"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aStampCodeGivesItsPointsOnce() throws Exception {
        final String code = stampCode(VMobTestSupport.connect(), 1);

        call((Result<ClaimCodeResponse> result) -> provider().getOffersDataProvider().claimScannedCode(null, "201", code, "scanner", result));
        Result<ClaimCodeResponse> again = new Result<>();
        provider().getOffersDataProvider().claimScannedCode(null, "201", code, "scanner", again);

        assertNotNull(again.await("the second claim").error);
    }

    @Test
    public void theCachedWalletComesOnceBeforeTheFreshOne() throws Exception {
        VMobTestSupport.connect();
        wallet();

        Result<CachedResponse<List<Voucher>>> second = wallet();

        assertEquals(1, second.cached.size());
        assertEquals(Arrays.asList("Burger deal", "Coffee for two"), titles(second.cached.get(0)));
        assertTrue(second.success.isNewResponse());
    }

    @Test
    public void aWalletTheSdkRefusesFailsInsteadOfStayingSilent() throws Exception {
        VMobDataProviderHelper.saveAccessToken(VMobTestSupport.app(), "a token the SDK does not know");

        assertNotNull(wallet().error);
    }

    /** Opens the wallet screen as the app's navigation does and waits for the voucher. */
    private static Activity openWallet(final String voucher) {
        ValueAnimator.clearAllAnimations();
        ShadowChoreographer.setPaused(true);
        final Activity wallet = AppTestSupport.openWrapper("/Voucher");
        AppTestSupport.waitFor("the wallet's " + voucher, () -> AppTestSupport.texts(wallet).contains(voucher));
        return wallet;
    }

    // the wallet and the calls, as the wallet's services make them

    private static Result<CachedResponse<List<Voucher>>> wallet() throws Exception {
        Result<CachedResponse<List<Voucher>>> result = new Result<>();
        provider().getOffersDataProvider().getVouchers(null, "wallet", result);
        return result.await("the wallet");
    }

    interface Call<T> {
        void make(Result<T> result) throws Exception;
    }

    private static <T> T call(Call<T> call) throws Exception {
        Result<T> result = new Result<>();
        call.make(result);
        result.await("the call");
        if (result.error != null) {
            throw new AssertionError("the call failed: " + result.error.getMessage());
        }
        return result.success;
    }

    private static List<String> titles(CachedResponse<List<Voucher>> vouchers) {
        return titles(vouchers.getResponse());
    }

    private static List<String> titles(List<Voucher> vouchers) {
        List<String> titles = new ArrayList<>();
        for (Voucher voucher : vouchers) {
            titles.add(voucher.getListTitle());
        }
        return titles;
    }

    private static String locks(LoyaltyCard card) {
        List<Boolean> locks = new ArrayList<>();
        for (SmallButton button : card.getButtons()) {
            locks.add(button.isLocked());
        }
        return locks.toString();
    }
}
