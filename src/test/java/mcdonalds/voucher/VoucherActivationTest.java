package mcdonalds.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.module.ModuleManager;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.voucher.activity.VoucherDetailActivity;
import mcdonalds.voucher.service.ActivateVoucherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activation link activates the offer and opens it; a logged-out user goes to /Login. */
@RunWith(RobolectricTestRunner.class)
public class VoucherActivationTest {

    @Before
    public void setUp() {
        VoucherTestSupport.start();
    }

    private static String activationLink(String offerId) {
        return ((McdonaldsDataProvider) RuntimeEnvironment.getApplication()).getConfiguration()
                .getUrl("URL_ACTIVATE_OFFER") + "?offerId=" + offerId;
    }

    @Test
    public void activatesTheOfferAndOpensIt() {
        VoucherTestSupport.login();
        AppTestSupport.openWrapper(activationLink("v-milkshake-link"));
        VoucherTestSupport.runStartedService(ActivateVoucherService.class);

        Intent opened = AppTestSupport.nextStarted();
        assertEquals(VoucherDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("v-milkshake-link", opened.getStringExtra(VoucherDetailActivity.EXTRA_VOUCHER_ID));
        final Activity detail = AppTestSupport.launch(opened);
        AppTestSupport.waitFor("the new voucher", () -> AppTestSupport.texts(detail).contains("Milkshake for 10 kr"));
    }

    @Test
    public void aRefusedActivationOpensNothing() {
        VoucherTestSupport.login();
        // not an offer that a link can activate
        AppTestSupport.openWrapper(activationLink("v-free-coffee"));
        VoucherTestSupport.runStartedService(ActivateVoucherService.class);
        VoucherTestSupport.advance(2000);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertTrue(next.toString(), !VoucherDetailActivity.class.getName().equals(
                    next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        AppTestSupport.openWrapper(activationLink("v-milkshake-link"));
        Intent opened = AppTestSupport.nextStarted();
        assertTrue(opened.toString(), opened.filterEquals(ModuleManager.getManager().mapUrl("/Login").getIntent()));
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertTrue(service.toString(), !ActivateVoucherService.class.getName().equals(service.getComponent().getClassName()));
        }
    }
}
