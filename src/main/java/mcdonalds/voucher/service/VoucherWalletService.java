/*
 * Holds the user's voucher wallet in memory as a bound service and publishes each result as a
 * local broadcast with action ACTION_VOUCHER_WALLET, carrying the vouchers and a flag saying
 * whether they came from cache. Clients bind through bindAndStart, obtain the instance through
 * LocalBinder, and call one of the getter methods; each fetch goes through the application's
 * offers data provider. mVouchers is shared by all fetches, so a later getLastVoucherWallet can
 * replay it without a request. Pending requests owned by the service are cancelled when it is
 * destroyed.
 */
package mcdonalds.voucher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.CachedAndDataProviderListener;
import mcdonalds.dataprovider.base.CachedResponse;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.model.voucherwallet.Voucher;

public class VoucherWalletService extends Service {

    public static final String ACTION_VOUCHER_WALLET ="ACTION_VOUCHER_WALLET";
    public static final String BUNDLE_VOUCHERS ="BUNDLE_VOUCHERS";
    public static final String BUNDLE_RESPONSE_FROM_CACHE = "bundle_response_from_cache";

    private LocalBinder mLocalBinder = new LocalBinder();
    /**
     * Null until the first fetch delivers; each delivering callback overwrites it with the latest
     * array.
     */
    private Voucher[] mVouchers;

    public static void bindAndStart(final Context context, final ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, VoucherWalletService.class);
        // BIND_AUTO_CREATE creates the service if needed; no startService call is made, so the
        // service lives only while some client is bound.
        context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    public static void unbind(final Context context, final ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public void getVoucherWallet() {
        callVoucherWallet();
    }

    public void getVoucherWalletWithNoCache() {
        callVoucherWalletWithOnlyServerResponse();
    }

    public void getLastVoucherWallet() {
        // A held wallet is rebroadcast with fromCache true, which loaders wanting only server
        // responses ignore.
        if (mVouchers != null) {
            sendResult(mVouchers, true);
        } else {
            callVoucherWallet();
        }
    }

    private void sendResult(Voucher[] vouchers, boolean fromCache) {
        Intent resultIntent = new Intent(ACTION_VOUCHER_WALLET);
        resultIntent.putExtra(BUNDLE_VOUCHERS, vouchers);
        resultIntent.putExtra(BUNDLE_RESPONSE_FROM_CACHE, fromCache);
        LocalBroadcastManager.getInstance(VoucherWalletService.this).sendBroadcast(resultIntent);
    }

    protected void callVoucherWallet() {
        OffersDataProvider offersDataProvider = ((McdonaldsDataProvider) getApplicationContext()).getOffersDataProvider();
        try {
            offersDataProvider.getVouchers(AccountHelper.getUserID(), this, new CachedAndDataProviderListener<CachedResponse<List<Voucher>>>() {

                // Per-request flag recording whether this listener has already broadcast a result.
                boolean voucherDelived = false;

                @Override
                public void onSuccess(final CachedResponse<List<Voucher>> cachedAndDataProviderResponse) {
                    // Example, first call with mVouchers null: onCachedSuccess broadcasts the
                    // cached list with fromCache true and sets voucherDelived; a new server
                    // response then replaces it and is broadcast with fromCache false, while a
                    // response that is not new is skipped because mVouchers and voucherDelived are
                    // both set.
                    if (cachedAndDataProviderResponse.isNewResponse()) {
                        voucherDelived = true;
                        List<Voucher> response = cachedAndDataProviderResponse.getResponse();
                        mVouchers = response.toArray(new Voucher[response.size()]);
                        sendResult(mVouchers, false);
                    } else {

                        // If mVouchers was already held before this request, onCachedSuccess
                        // skips, voucherDelived stays false, and a response that is not new is
                        // still broadcast once so the caller gets an answer.
                        if (mVouchers != null && voucherDelived) {

                        } else {
                            voucherDelived = true;
                            List<Voucher> response = cachedAndDataProviderResponse.getResponse();
                            mVouchers = response.toArray(new Voucher[response.size()]);
                            sendResult(mVouchers, false);
                        }

                    }
                }

                @Override
                public void onFail(final DataProviderError dataProviderError) {
                    // Do nothing in case of error
                }

                @Override
                public void onCachedSuccess(final CachedResponse<List<Voucher>> response) {
                    // The cached result is used only when nothing is held in memory yet.
                    if (mVouchers == null) {
                        voucherDelived = true;
                        List<Voucher> response1 = response.getResponse();
                        mVouchers = response1.toArray(new Voucher[response1.size()]);
                        sendResult(mVouchers, true);
                    }
                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    protected void callVoucherWalletWithOnlyServerResponse() {
        OffersDataProvider offersDataProvider = ((McdonaldsDataProvider) getApplicationContext()).getOffersDataProvider();
        try {
            offersDataProvider.getVouchers(AccountHelper.getUserID(), this, new CachedAndDataProviderListener<CachedResponse<List<Voucher>>>() {

                boolean voucherDelived = false;

                @Override
                public void onSuccess(final CachedResponse<List<Voucher>> response) {
                    // Every success is broadcast with fromCache false and the cached callback
                    // below does nothing, so only server data reaches listeners.
                    voucherDelived = true;
                    List<Voucher> response1 = response.getResponse();
                    mVouchers = response1.toArray(new Voucher[response1.size()]);
                    sendResult(mVouchers, false);
                }

                @Override
                public void onFail(final DataProviderError dataProviderError) {
                    // Do nothing in case of error
                }

                @Override
                public void onCachedSuccess(final CachedResponse<List<Voucher>> response) {
                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        cancelCalls();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mLocalBinder;
    }

    private void cancelCalls() {
        McdonaldsDataProvider mcdonaldsDataProvider = (McdonaldsDataProvider) getApplicationContext();
        // Requests are cancelled by the owner this service passed when issuing them.
        mcdonaldsDataProvider.getConfigurationDataProvider().cancelRequests(this);
    }

    public class LocalBinder extends Binder {

        /**
         * Returns the service object itself, so callers in the same process call its methods
         * directly.
         */
        public VoucherWalletService getService() {
            return VoucherWalletService.this;
        }
    }

}
