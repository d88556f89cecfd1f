package mcdonalds.voucher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.md.mcfinder.AppTestSupport;

import java.util.List;

import mcdonalds.voucher.wallet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A dayCountdownSlider voucher shows the days left, and the slider once none are left. */
@RunWith(RobolectricTestRunner.class)
public class VoucherDayCountdownTest {

    @Before
    public void setUp() {
        VoucherTestSupport.start();
    }

    private static Activity detail(String voucherId, final String title) {
        AppTestSupport.openWrapper("/Voucher/" + voucherId);
        final Activity detail = AppTestSupport.launch(AppTestSupport.nextStarted());
        AppTestSupport.waitFor(title, () -> AppTestSupport.texts(detail).contains(title));
        VoucherTestSupport.advance(1500);
        return detail;
    }

    @Test
    public void showsTheDaysLeftThenTheSlider() {
        VoucherTestSupport.login();
        Activity locked = detail("v-birthday-fries", "Large fries on us");
        List<String> texts = AppTestSupport.texts(locked);
        assertTrue(texts.toString(), texts.contains("3 days left until you can use the voucher"));
        assertFalse(texts.contains(locked.getString(R.string.voucher_show_to_staff)));

        Activity open = detail("v-breakfast-open", "Breakfast roll for 10 kr");
        texts = AppTestSupport.texts(open);
        assertTrue(texts.toString(), texts.contains(open.getString(R.string.voucher_show_to_staff)));
        assertTrue(open.findViewById(R.id.voucher_dayleft_text) == null);
    }
}
