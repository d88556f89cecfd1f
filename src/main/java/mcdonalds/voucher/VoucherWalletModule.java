/*
 * Maps voucher URLs to navigation targets. The constructor registers five URL patterns with the
 * module base: the wallet path, a detail path, a legacy offers URL and an activation URL read from
 * configuration, and the internal link scheme followed by "offers". Each callback turns a matched
 * URL into a NavPoint that holds either the wallet fragment or an intent for the detail activity.
 * Activation is the exception, because it starts a background service. The inner callbacks are
 * non-static, so they share the module's context for building intents and starting services.
 */
package mcdonalds.voucher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.module.Module;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.voucher.activity.VoucherDetailActivity;
import mcdonalds.voucher.fragment.VoucherWalletFragment;
import mcdonalds.voucher.service.ActivateVoucherService;

public class VoucherWalletModule extends ModuleBase {

    private Context mContext;

    public VoucherWalletModule(Context activity) {
        mContext = activity;
        //get old app wallet url
        String oldPath = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_OFFERS").toString();
        registerNavigation("/Voucher", new VoucherNavigator());
        registerNavigation("/Voucher/*", new VoucherDetailNavigator());
        //for legacy deep link
        registerNavigation(oldPath, new OldVoucherNavigator());

        String actiaveteOldPath = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("URL_ACTIVATE_OFFER").toString();
        registerNavigation(actiaveteOldPath, new ActivateVoucher());

        //for new app deep link
        McdonaldsConfiguration.Url internalLinkScheme = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_INTERNAL_LINK_SCHEME");
        registerNavigation(internalLinkScheme.toString() + "offers", new VoucherInternalSchemeNavigator());

    }

    public class VoucherNavigator implements Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(String url) {

            return new NavPoint(VoucherWalletFragment.newInstance());
        }
    }

    public class VoucherDetailNavigator implements Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(String url) {
            Uri uri = Uri.parse(url);
            // For "/Voucher/123", the last path segment "123" is passed as the voucher id.
            String voucherId = uri.getLastPathSegment();

            Intent intent = new Intent(mContext, VoucherDetailActivity.class);
            intent.putExtra(VoucherDetailActivity.EXTRA_VOUCHER_ID, voucherId);

            return new NavPoint(intent);
        }
    }

    /**
     * legacy voucher navigator
     */
    public class OldVoucherNavigator implements Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(String url) {
            NavPoint navPoint;
            Uri uri = Uri.parse(url);
            // Without an "offerId" query parameter, the link falls back to the wallet list instead
            // of the detail screen.
            String oldDeepLinkId = uri.getQueryParameter("offerId");
            if (oldDeepLinkId != null) {
                Intent intent = new Intent(mContext, VoucherDetailActivity.class);
                intent.putExtra(VoucherDetailActivity.EXTRA_VOUCHER_ID, oldDeepLinkId);
                navPoint = new NavPoint(intent);
            } else {
                navPoint = new NavPoint(VoucherWalletFragment.newInstance());
            }

            return navPoint;
        }
    }


    /**
     * internal link scheme voucher navigator
     */
    public class VoucherInternalSchemeNavigator implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            NavPoint navPoint;
            Uri uri = Uri.parse(url);
            String deepLinkVoucherId = uri.getQueryParameter("offerId");
            if (deepLinkVoucherId != null) {
                Intent intent = new Intent(mContext, VoucherDetailActivity.class);
                intent.putExtra(VoucherDetailActivity.EXTRA_VOUCHER_ID, deepLinkVoucherId);
                navPoint = new NavPoint(intent);
            } else {
                navPoint = new NavPoint(VoucherWalletFragment.newInstance());
            }

            return navPoint;
        }
    }


    public class ActivateVoucher implements Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(String url) {
            // When logged in, this returns null, so the navigation itself opens no screen; the
            // service activates the voucher and is told to open it afterwards. When logged in but
            // the offerId is missing, nothing is started.
            NavPoint navPoint = null;
            Uri uri = Uri.parse(url);
            Log.d("McdTest", "activation uri : " + uri.toString());
            if (AccountHelper.isLoggedIn()) {
                String voucherId = uri.getQueryParameter("offerId");
                if (voucherId != null) {
                    Log.d("McdTest", "vocuher id: " + voucherId);
                    Intent intent = new Intent(mContext, ActivateVoucherService.class);
                    intent.putExtra("bundle_open_voucher_after", true);
                    intent.putExtra("bundle_activate_voucher_id", voucherId);
                    mContext.startService(intent);
                }
            } else {
                // A logged-out user is sent to login, and the offer id from this URL is not
                // carried along.
                navPoint = ModuleManager.getManager().mapUrl("/Login");
            }
            return navPoint;
        }
    }
}
