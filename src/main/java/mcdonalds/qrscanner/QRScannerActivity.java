/*
 * Runs a live camera preview and hands each frame to a ZBar scanner that is set up for QR codes
 * only. The first decoded text after each resume is opened as a web address in whatever app
 * handles it. A pause stops the preview and a resume restarts it. The gotResult flag, shared by
 * the lifecycle methods and the frame callback, ensures at most one browser launch per visible
 * session.
 */
package mcdonalds.qrscanner;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;

import com.dm.zbar.android.scanner.R;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.core.lib.helpers.TrackerService;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRScannerActivity extends McdonaldsActionbarActivity implements Camera.PreviewCallback {

    static {
        // Runs once, when the class is first initialised, so the native library is loaded before
        // any scanner is created.
        System.loadLibrary("iconv");
    }

    private CameraPreview mPreview;
    private ImageScanner mScanner;
    /**
     * Set once a code has been handled, and reset on each resume; it stops later frames or symbols
     * from opening more URLs.
     */
    private boolean gotResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_qrscanner);
        initialiseScanner();
    }

    @Override
    public void onPause() {
        // Setting the flag before stopping the preview means any frame still being delivered
        // cannot launch a browser while the activity is leaving.
        gotResult = true;
        mPreview.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        gotResult = false;
        mPreview.start();
        TrackerService.trackView(getString(R.string.track_view_qr_scanner));
    }

    private void initialiseScanner() {
        mScanner = new ImageScanner();
        setScannerConfigs();
        mPreview = (CameraPreview) findViewById(R.id.scanner_camera_preview);
        mPreview.setPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // Frame bytes are passed as an 8-bit grey image of the preview size, so the scanner reads
        // only the leading luminance bytes of each frame.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        int result = mScanner.scanImage(barcode);

        // scanImage returns how many symbols were found, so 0 means the frame holds no readable
        // code.
        if (result != 0) {
            SymbolSet syms = mScanner.getResults();
            for (Symbol sym : syms) {
                String url = sym.getData();
                boolean activityStarted = startActivityFromUrl(url);
                // startActivityFromUrl always returns false, so every decoded symbol falls through
                // to the browser path below.
                if(activityStarted) {
                    gotResult = true;
                    return;
                }
                // Only the first symbol since the last resume opens a URL. For example, with two
                // codes in one frame, the first opens and the second just keeps the flag set.
                if(!gotResult)
                    showOtherUrl(url);
                gotResult = true;
            }
        }
    }

    private boolean startActivityFromUrl(String url) {
        //nothing to do
        return false;
    }

    private void showOtherUrl(String url) {
        String theUrl;

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            theUrl = "http://" + url;
        else
            theUrl = url;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(theUrl));
        startActivity(i);
    }

    private void setScannerConfigs() {
        // scan density
        mScanner.setConfig(0, 256, 3);
        mScanner.setConfig(0, 257, 3);
        // enable QR codes
        mScanner.setConfig(64, 0, 1);

        // disable other symbologies
        mScanner.setConfig(13, 0, 0);
        mScanner.setConfig(8, 0, 0);
        mScanner.setConfig(12, 0, 0);
        mScanner.setConfig(9, 0, 0);
        mScanner.setConfig(38, 0, 0);
        mScanner.setConfig(128, 0, 0);
        mScanner.setConfig(39, 0, 0);
        mScanner.setConfig(93, 0, 0);
        mScanner.setConfig(34, 0, 0);
        mScanner.setConfig(35, 0, 0);
        mScanner.setConfig(25, 0, 0);
        mScanner.setConfig(10, 0, 0);
        mScanner.setConfig(14, 0, 0);
        mScanner.setConfig(57, 0, 0);

    }

}
