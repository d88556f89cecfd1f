/*
 * Plugs the QR scanner into the app's module navigation. The URL configured under APP_URL_QR is
 * mapped to a callback that builds an intent for the scanner activity. The given context must be a
 * McdonaldsDataProvider, otherwise the cast in the constructor throws.
 */
package mcdonalds.qrscanner;

import android.content.Context;
import android.content.Intent;

import mcdonalds.core.module.Module;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

public class QRScannerModule extends ModuleBase {

    private Context mContext;

    /**
     * The constructor registers the configured APP_URL_QR address, so navigating to that URL opens
     * the scanner.
     */
    public QRScannerModule(Context appContext) {
        mContext = appContext;

        //old url
        String oldPath = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_QR").toString();
        registerNavigation(oldPath, new OldNavigator());
    }

    private class OldNavigator implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            Intent intent = new Intent(mContext, QRScannerActivity.class);

            NavPoint navPoint = new NavPoint(intent);
            return navPoint;
        }
    }

}
