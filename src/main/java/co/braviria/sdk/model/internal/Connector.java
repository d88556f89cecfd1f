/*
 * Base for HTTP transports. getConnector always returns an ApacheConnector. Subclasses call
 * checkConnection before connecting, and it asks ConnectivityManager about either the active
 * network or one specific network type.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.NoNetworkException;

abstract class Connector {

    protected static final String TAG_NETWORK = "Network";

    private final Context mContext;

    protected Connector(final Context context) {
        mContext = context;
    }

    public static Connector getConnector(final Context context) {
        return new ApacheConnector(context);
    }

    private static boolean isConnected(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This counts as connected only when there is an active network that reports isConnected.
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static boolean isConnected(final Context context, final NetworkType type) {
        final boolean connected;

        if (type == NetworkType.ANY) {
            connected = isConnected(context);
        } else {
            final ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any type other than ANY is looked up by its mNetworkType value, and a null result
            // counts as not connected.
            final NetworkInfo networkInfo = connMgr.getNetworkInfo(type.mNetworkType);
            connected = networkInfo != null && networkInfo.isConnected();
        }
        return connected;
    }

    public abstract Request.ResponseInfo connect(Request<?> request) throws NetworkException;

    public abstract void close();

    public Context getContext() {
        return mContext;
    }

    void checkConnection(final NetworkType type) throws NetworkException {
        // When checkAccessNetworkState returns false, the check is skipped and the connection
        // attempt proceeds without it.
        if (Permissions.checkAccessNetworkState(mContext)) {
            if (!isConnected(mContext, type)) {
                throw new NoNetworkException("No network found");
            }
        }
    }

}
