/*
 * Feeds voucher arrays to a loader consumer by binding to VoucherWalletService and listening for
 * its local broadcasts. Starting the loader binds the service; once connected it registers the
 * receiver and either forces a fetch or asks for the service's last known wallet, depending on the
 * constructor flag. Each accepted broadcast becomes a deliverResult call, and stopping the loader
 * unbinds and unregisters the receiver.
 */
package mcdonalds.voucher.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;

import mcdonalds.model.voucherwallet.Voucher;

public class VoucherWalletLoader extends Loader<Voucher[]> implements ServiceConnection {

    private VoucherWalletService mService;
    private boolean mForceLoadAfter;
    private boolean mNeedOnlyServiceResponse;

    private BroadcastReceiver mVoucherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            boolean fromCache = intent.getExtras().getBoolean(VoucherWalletService.BUNDLE_RESPONSE_FROM_CACHE, false);
            // With mNeedOnlyServiceResponse set, broadcasts flagged as from cache are dropped,
            // which covers the service's replay of its held vouchers and its cache callback; only
            // server results are delivered.
            if (mNeedOnlyServiceResponse) {
                if (!fromCache) {
                    Voucher[] vouchers = (Voucher[]) intent.getExtras().getParcelableArray(VoucherWalletService.BUNDLE_VOUCHERS);
                    deliverResult(vouchers);
                }
            } else {
                Voucher[] vouchers = (Voucher[]) intent.getExtras().getParcelableArray(VoucherWalletService.BUNDLE_VOUCHERS);
                deliverResult(vouchers);
            }
        }
    };

    /**
     * Loaders built with this constructor deliver both cached and server broadcasts.
     */
    public VoucherWalletLoader(final Context context, boolean forceLoadAfterFromCache) {
        super(context);
        mForceLoadAfter = forceLoadAfterFromCache;
        mNeedOnlyServiceResponse = false;
    }

    public VoucherWalletLoader(final Context context, boolean forceLoadAfterFromCache, boolean needOnlyServiceResponse) {
        super(context);
        mForceLoadAfter = forceLoadAfterFromCache;
        mNeedOnlyServiceResponse = needOnlyServiceResponse;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        VoucherWalletService.bindAndStart(getContext(), this);
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        VoucherWalletService.unbind(getContext(), this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mVoucherReceiver);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        // mService is set only in onServiceConnected, so a force load must come after the
        // connection; onServiceConnected calls forceLoad itself once bound.
        mService.getVoucherWallet();
    }

    public void getLastVoucherWallet() {
        mService.getLastVoucherWallet();
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        VoucherWalletService.LocalBinder localBinder = (VoucherWalletService.LocalBinder) iBinder;
        mService = localBinder.getService();
        IntentFilter intentFilter = new IntentFilter(VoucherWalletService.ACTION_VOUCHER_WALLET);
        // The receiver is registered before the request below is issued, and stays registered
        // until onStopLoading removes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mVoucherReceiver, intentFilter);
        if (mForceLoadAfter) {
            forceLoad();
        } else {
            getLastVoucherWallet();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // After a disconnect mService is null until the next connection, so forceLoad and
        // getLastVoucherWallet need a live binding.
        mService = null;
    }
}
