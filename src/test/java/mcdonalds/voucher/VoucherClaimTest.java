package mcdonalds.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.md.mcfinder.AppTestSupport;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import fi.harism.curl.CurlView;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.voucher.service.VoucherClaimService;
import mcdonalds.voucher.wallet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Slide to claim, the claim with the phone's location, the countdown; a claim made offline. */
@RunWith(RobolectricTestRunner.class)
public class VoucherClaimTest {

    @Before
    public void setUp() {
        VoucherTestSupport.start();
    }

    private static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static CurlView curl(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_frame);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CurlView) {
                return (CurlView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void slidingClaimsTheVoucherAndCountsDown() {
        String user = VoucherTestSupport.login();
        setLocation(59.3326, 18.0649);
        AppTestSupport.openWrapper("/Voucher/v-icecream");
        final Activity detail = AppTestSupport.launch(AppTestSupport.nextStarted());
        AppTestSupport.waitFor("the slider", () -> curl(detail) != null && curl(detail).getVisibility() == View.VISIBLE);
        VoucherTestSupport.advance(500);

        // a finger slides the page in over the slider's place, left to right
        CurlView curl = curl(detail);
        Rect slider = new Rect();
        detail.findViewById(R.id.slider_curl_position).getGlobalVisibleRect(slider);
        Rect curlRect = new Rect();
        curl.getGlobalVisibleRect(curlRect);
        float y = slider.exactCenterY() - curlRect.top;
        VoucherTestSupport.drag(curl, slider.left + 5, slider.right - 5, y);

        AppTestSupport.waitFor("the confirm dialog", () -> AppTestSupport.latestDialog() != null);
        AlertDialog confirm = (AlertDialog) AppTestSupport.latestDialog();
        assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()).contains(detail.getString(R.string.voucher_dialog_caption)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VoucherTestSupport.runStartedService(VoucherClaimService.class);
        AppTestSupport.waitFor("the server to have the claim",
                () -> VoucherTestSupport.admin("/admin/vouchers/claims?id=" + user).getAsJsonObject("claims").has("v-icecream"));
        assertEquals("59.3326,18.0649", VoucherTestSupport.admin("/admin/vouchers/claims?id=" + user)
                .getAsJsonObject("claims").get("v-icecream").getAsString());

        // the 60 second countdown: half way after 30 seconds
        VoucherTestSupport.advance(30000);
        TextView seconds = (TextView) detail.findViewById(R.id.voucher_countdown_text);
        HoloCircularProgressBar bar = (HoloCircularProgressBar) detail.findViewById(R.id.voucher_circle_progress);
        assertEquals("30", seconds.getText().toString());
        assertEquals(0.5f, bar.getProgress(), 0.01f);

        // leaving during the countdown asks first
        detail.onBackPressed();
        AlertDialog leave = (AlertDialog) AppTestSupport.latestDialog();
        assertTrue(leave.isShowing());
        assertTrue(AppTestSupport.texts(leave.getWindow().getDecorView()).contains(detail.getString(R.string.voucher_dialog_leave_message)));
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(detail.isFinishing());

        // once it has run out, back leaves at once
        VoucherTestSupport.advance(31000);
        assertEquals("0", seconds.getText().toString());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aClaimMadeOfflineIsHiddenAndSentOnTheNextLoad() {
        String user = VoucherTestSupport.login();
        VoucherTestSupport.admin("/admin/vouchers/offline?on=true&id=" + user);
        Intent claim = new Intent(RuntimeEnvironment.getApplication(), VoucherClaimService.class)
                .putExtra(VoucherClaimService.BUNDLE_USER_ID, AccountHelper.getUserID())
                .putExtra(VoucherClaimService.BUNDLE_VOUCHER_ID, "v-burger-2for1");
        Robolectric.buildIntentService(VoucherClaimService.class, claim).create().handleIntent();
        AppTestSupport.waitFor("the claim to fail",
                () -> VoucherTestSupport.admin("/admin/vouchers/claims?id=" + user).get("refused").getAsInt() == 1);
        VoucherTestSupport.admin("/admin/vouchers/offline?on=false&id=" + user);

        // the server still lists the voucher; the wallet hides it and sends the claim again
        final Activity wallet = AppTestSupport.openWrapper("/Voucher");
        AppTestSupport.waitFor("the server to have the claim",
                () -> VoucherTestSupport.admin("/admin/vouchers/claims?id=" + user).getAsJsonObject("claims").has("v-burger-2for1"));
        AppTestSupport.waitFor("the wallet", () -> AppTestSupport.texts(wallet).contains("Ice cream cone 5 kr"));
        assertFalse(AppTestSupport.texts(wallet).contains("Two burgers for the price of one"));
        JsonObject claims = VoucherTestSupport.admin("/admin/vouchers/claims?id=" + user);
        // sent without a location, as the app resends it
        assertEquals("0.000000,0.000000", claims.getAsJsonObject("claims").get("v-burger-2for1").getAsString());
    }
}
