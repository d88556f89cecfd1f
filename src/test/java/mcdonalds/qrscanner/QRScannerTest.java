package mcdonalds.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.start.activity.HomeWrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QR scanner: camera frames holding a QR code open its text in the browser, once. */
@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void scannedCodeOpensInTheBrowserOnce() throws Exception {
        Robolectric.buildActivity(HomeWrapperActivity.class,
                HomeWrapperActivity.newIntent(app, "http://apps.restaurant.example/se/app/qr/")).setup();
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(QRScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // the camera is the host's part: the test hands the preview callback the frames
        QRScannerActivity activity = Robolectric.buildActivity(QRScannerActivity.class, scanner).setup().get();
        Camera camera = Camera.open();
        // a frame with nothing in it opens nothing
        activity.onPreviewFrame(frame(camera, null), camera);
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.onPreviewFrame(frame(camera, "www.example.com/menu"), camera);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.example.com/menu", opened.getDataString());

        // later frames open nothing more
        activity.onPreviewFrame(frame(camera, "https://example.com/other"), camera);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A camera preview frame (its luminance plane first) showing the text as a QR code, or blank. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] data = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0xff);
        if (text != null) {
            int side = Math.min(size.width, size.height) - 20;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        data[(y + 10) * size.width + x + 10] = 0;
                    }
                }
            }
        }
        return data;
    }
}
