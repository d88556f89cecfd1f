package mcdonalds.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.md.mcfinder.AppTestSupport;

import java.util.List;

import mcdonalds.voucher.fragment.FooterLoyaltyCard;
import mcdonalds.voucher.ocrscanner.OcrScannerActivity;
import mcdonalds.voucher.wallet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The stamp card, its scanner (/Ocrscanner) and the stamps it earns; a full card. */
@RunWith(RobolectricTestRunner.class)
public class VoucherStampCardTest {

    @Before
    public void setUp() {
        VoucherTestSupport.start();
    }

    private static Activity openCard() {
        AppTestSupport.openWrapper("/Voucher/v-coffee-card");
        final Activity detail = AppTestSupport.launch(AppTestSupport.nextStarted());
        AppTestSupport.waitFor("the card", () -> detail.findViewById(R.id.voucher_stamp_holder) != null
                && ((ViewGroup) detail.findViewById(R.id.voucher_stamp_holder)).getChildCount() == 5);
        VoucherTestSupport.advance(1500);
        return detail;
    }

    private static int stamped(Activity detail) {
        ViewGroup holder = (ViewGroup) detail.findViewById(R.id.voucher_stamp_holder);
        int stamped = 0;
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i).findViewById(R.id.stamp_image_view).getVisibility() == View.VISIBLE) {
                stamped++;
            }
        }
        return stamped;
    }

    private static String stampsLeft(Activity detail) {
        TextSwitcher switcher = (TextSwitcher) detail.findViewById(R.id.voucher_stamp_left_text);
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    /** A camera preview frame (NV21) that shows the code as a QR code. */
    private static byte[] frameShowing(String code, int width, int height) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, height, height);
        byte[] frame = new byte[width * height * 3 / 2];
        int left = (width - matrix.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left;
                boolean dark = mx >= 0 && mx < matrix.getWidth() && y < matrix.getHeight() && matrix.get(mx, y);
                frame[y * width + x] = (byte) (dark ? 0x10 : 0xeb);
            }
        }
        return frame;
    }

    /** Taps a stamp, scans the code in the scanner the app opens and hands its result back. */
    private static void scan(Activity detail, String code) throws WriterException {
        ((ViewGroup) detail.findViewById(R.id.voucher_stamp_holder)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(OcrScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("v-coffee-card", request.intent.getStringExtra(FooterLoyaltyCard.EXTRA_VOUCHER_ID));

        final Activity scanner = AppTestSupport.launch(request.intent);
        // the camera hands the scanner its preview frames
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        ((Camera.PreviewCallback) scanner).onPreviewFrame(frameShowing(code, 320, 240), camera);
        AppTestSupport.waitFor("the scanner to claim the code", scanner::isFinishing);
        camera.release();

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(detail).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aScannedCodeStampsTheCard() throws WriterException {
        VoucherTestSupport.login();
        Activity detail = openCard();
        assertEquals(0, stamped(detail));
        assertEquals("5 stamps left", stampsLeft(detail));

        scan(detail, "RCPT-2001");
        VoucherTestSupport.advance(2000);
        assertEquals(2, stamped(detail));
        assertEquals("3 stamps left", stampsLeft(detail));

        // a fresh load of the card shows the stamps it has earned
        assertEquals(2, stamped(openCard()));
    }

    @Test
    public void aFullCardShowsTheUnlockedToast() throws WriterException {
        VoucherTestSupport.login();
        Activity detail = openCard();
        scan(detail, "RCPT-5001");
        // the card's reward, the newest voucher of the fresh wallet
        final String reward = detail.getString(R.string.voucher_loyalty_card_congrats_body) + " Free coffee";
        AppTestSupport.waitFor("the unlocked toast", () -> ShadowToast.getLatestToast() != null
                && AppTestSupport.texts(ShadowToast.getLatestToast().getView()).contains(reward));

        assertEquals(5, stamped(detail));
        List<String> toast = AppTestSupport.texts(ShadowToast.getLatestToast().getView());
        assertTrue(toast.toString(), toast.contains("Congratulations!"));
    }
}
