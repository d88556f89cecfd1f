package mcdonalds.voucher.ocrscanner;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.apegroup.core.exceptions.ServiceException;

import java.io.IOException;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.model.ocrscanner.ClaimCodeResponse;
import mcdonalds.voucher.fragment.FooterLoyaltyCard;
import mcdonalds.voucher.wallet.R;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Reads a stamp code from the camera's preview frames and claims it on the loyalty card. Each
 * frame goes to the ZBar scanner set for QR codes, as in QRScannerActivity; the first code read is
 * claimed with OffersDataProvider.claimScannedCode. An accepted code ends the screen with
 * RESULT_OK and the number of products it unlocked; a refused one shows the server's message and
 * scanning goes on, skipping that code.
 */
public class OcrScannerActivity extends McdonaldsActionbarActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public static final String EXTRA_LOYALTY_CARD_TYPE = "extra_loyalty_card_type";

    private static final String TAG = "OcrScannerActivity";

    private SurfaceView mPreview;
    private Camera mCamera;
    private ImageScanner mScanner;
    private String mVoucherId;
    /** Set while a code is being claimed, so later frames are not scanned meanwhile. */
    private boolean mClaiming;
    private String mRefusedCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_ocrscanner);
        mVoucherId = getIntent().getStringExtra(FooterLoyaltyCard.EXTRA_VOUCHER_ID);

        mScanner = new ImageScanner();
        // QR codes only
        mScanner.setConfig(0, 0, 0);
        mScanner.setConfig(64, 0, 1);

        mPreview = (SurfaceView) findViewById(R.id.ocrscanner_camera_preview);
        mPreview.getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCamera = Camera.open();
        mCamera.setPreviewCallback(this);
        startPreview(mPreview.getHolder());
        TrackerService.trackView(getString(R.string.track_view_ocr_scanner));
    }

    @Override
    public void onPause() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((McdonaldsDataProvider) getApplicationContext()).getOffersDataProvider().cancelRequests(this);
        super.onDestroy();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.w(TAG, "no preview display yet", e);
        }
        mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mClaiming) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();

        // the luminance plane at the start of the frame, as a greyscale Y800 image
        Image frame = new Image(size.width, size.height, "Y800");
        frame.setData(data);

        if (mScanner.scanImage(frame) != 0) {
            for (Symbol symbol : mScanner.getResults()) {
                if (!symbol.getData().equals(mRefusedCode)) {
                    claimCode(symbol.getData());
                    return;
                }
            }
        }
    }

    private void claimCode(final String code) {
        mClaiming = true;
        OffersDataProvider offersDataProvider = ((McdonaldsDataProvider) getApplicationContext()).getOffersDataProvider();
        try {
            offersDataProvider.claimScannedCode(AccountHelper.getUserID(), mVoucherId, code, this, new DataProviderListener<ClaimCodeResponse>() {
                @Override
                public void onSuccess(ClaimCodeResponse response) {
                    if (response != null && response.getOk()) {
                        Intent result = new Intent();
                        result.putExtra(FooterLoyaltyCard.SCAN_RESULT_VOUCHER_ID, mVoucherId);
                        result.putExtra(FooterLoyaltyCard.SCAN_RESULT_NUMBER_OF_PRODUCTS_UNLOCKED, response.getNumberOfItems());
                        result.putExtra(FooterLoyaltyCard.SCAN_RESULT_MESSAGE, response.getToastMessage());
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        refuse(code, response == null ? null : response.getToastMessage());
                    }
                }

                @Override
                public void onFail(DataProviderError error) {
                    refuse(code, null);
                }
            });
        } catch (ServiceException e) {
            refuse(code, null);
        }
    }

    private void refuse(String code, String message) {
        mRefusedCode = code;
        mClaiming = false;
        Toast.makeText(this, message != null ? message : getString(R.string.ocrscanner_code_not_accepted), Toast.LENGTH_LONG).show();
    }
}
