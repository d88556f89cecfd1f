package mcdonalds.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.module.ModuleManager;
import mcdonalds.voucher.wallet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The logged-out footer opens /Login, and after a login the voucher reloads. */
@RunWith(RobolectricTestRunner.class)
public class VoucherLoginFooterTest {

    @Before
    public void setUp() {
        VoucherTestSupport.start();
    }

    @Test
    public void theLoginButtonOpensLoginAndTheVoucherReloads() {
        AppTestSupport.openWrapper("/Voucher/v-icecream");
        final Activity detail = AppTestSupport.launch(AppTestSupport.nextStarted());
        final String login = detail.getString(R.string.voucher_login);
        AppTestSupport.waitFor("the login footer", () -> AppTestSupport.texts(detail).contains(login));

        detail.findViewById(R.id.voucher_login_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(request.intent.toString(), request.intent.filterEquals(ModuleManager.getManager().mapUrl("/Login").getIntent()));

        // the login screen logs the user in and answers OK
        VoucherTestSupport.login();
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        final String slide = detail.getString(R.string.voucher_show_to_staff);
        AppTestSupport.waitFor("the voucher's own footer", () -> AppTestSupport.texts(detail).contains(slide));
        assertFalse(AppTestSupport.texts(detail).contains(login));
        assertEquals("Ice cream cone for 5 kr", detail.<android.widget.TextView>findViewById(R.id.voucher_title_text).getText().toString());
    }
}
