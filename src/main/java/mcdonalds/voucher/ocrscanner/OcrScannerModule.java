package mcdonalds.voucher.ocrscanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mcdonalds.core.module.Module;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.voucher.fragment.FooterLoyaltyCard;

/**
 * Registers the stamp scanner of the loyalty card: "/Ocrscanner?voucherId=ID&loyaltyCardType=N"
 * opens the scanner for that card.
 */
public class OcrScannerModule extends ModuleBase {

    private Context mContext;

    public OcrScannerModule(Context appContext) {
        mContext = appContext;
        registerNavigation("/Ocrscanner", new ScannerNavigator());
    }

    private class ScannerNavigator implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(mContext, OcrScannerActivity.class);
            intent.putExtra(FooterLoyaltyCard.EXTRA_VOUCHER_ID, uri.getQueryParameter("voucherId"));
            intent.putExtra(OcrScannerActivity.EXTRA_LOYALTY_CARD_TYPE, uri.getQueryParameter("loyaltyCardType"));
            return new NavPoint(intent);
        }
    }
}
