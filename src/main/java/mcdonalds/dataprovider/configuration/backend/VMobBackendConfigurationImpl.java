/*
 * Takes the offer and promotion image prefixes from a VMob configuration fetched asynchronously,
 * and keeps the parent's food image prefix. Until a fetch succeeds, both overridden getters return
 * null. A connectivity receiver, registered in the constructor, calls init() again whenever a
 * network is connected and no configuration is held, so a fetch that failed while offline is
 * retried later. The configuration and the SDK handle are static and shared by all instances.
 */
package mcdonalds.dataprovider.configuration.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.configuration.Configuration;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;

public class VMobBackendConfigurationImpl extends ExpressBackendConfigurationImpl implements BackendConfiguration {

    static VMob mVmob;
    /**
     * Set only by a successful fetch callback and never cleared, so once a configuration is held
     * no further fetch starts.
     */
    private static Configuration mConfiguration;

    public VMobBackendConfigurationImpl(McdonaldsConfiguration configuration, Context context) {
        super(configuration, context);
        // Registered once: the receiver calls init() again, which must not add another receiver.
        mContext.registerReceiver(new ConnectionChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        init();
    }

    protected static void init(){
        Log.e("Calls", "init - updateConfiguration");
        // The fetch is attempted only while no configuration is held.
        if (mConfiguration == null) {
            // Each attempt creates a new VMob instance, which replaces the shared mVmob.
            mVmob = new VMob(mContext);
            mVmob.configuration.updateConfiguration(new VMob.VMobHandler<Configuration>() {

                @Override
                public void onSuccess(Configuration data) {
                    mConfiguration = data;
                }

                @Override
                public void onFailure(VMobException er) {
                    // A failure leaves mConfiguration null, so the next connectivity change with a
                    // network up tries the fetch again.
                    Log.e("config", "fail " + er.getMessage());
                }
            });
        }
    }

    @Override
    public String getOfferImagePrefix() {

        String url = null;
        if (mConfiguration != null) {
            url = mConfiguration.getOfferImagePrefix();
        }
        return url;
    }

    @Override
    public String getPromotionImagePrefix() {

        String url = null;
        if (mConfiguration != null) {
            // Promotion images use VMob's advertisement prefix rather than the offer prefix the
            // parent returns.
            url = mConfiguration.getAdvertisementImagePrefix();
        }
        return url;
    }

    public static class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent i) {
            ConnectivityManager conMngr = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = conMngr
                    .getActiveNetworkInfo();
            NetworkInfo mobNetInfo = conMngr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // The active network is checked first, and the mobile network is checked only when no
            // network is active.
            if (activeNetInfo != null) {
                if (activeNetInfo.isConnectedOrConnecting()) {
                    if (mConfiguration == null) {
                        init();
                    }
                }
            } else if (mobNetInfo != null) {
                if (mobNetInfo.isConnectedOrConnecting()) {
                    if (mConfiguration == null) {
                        init();
                    }
                }
            }
        }

    }
}
