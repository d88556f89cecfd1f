/*
 * Loads restaurant data through a bound service and hands it back as a loader result. Starting the
 * loader binds and starts RestaurantService. Once the connection is made, the loader registers one
 * local broadcast receiver for results and errors, then calls forceLoad, which asks the service to
 * begin loading. Each broadcast is wrapped in a LoaderResult holding either the restaurant array
 * or an error code and is delivered to the loader's callbacks. Stopping the loader stops the
 * service's work if it is bound, unbinds and unregisters the receiver.
 */
package mcdonalds.restaurants.network.loader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.network.RestaurantService;

/**
 * This loader will connect to the restaurant service and initiate the loading of the restaurants
 * and return the result like any other loader
 */
public class RestaurantsLoader extends Loader<LoaderResult<Restaurant[]>> implements ServiceConnection {

    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected, so it is null whenever
     * the loader is not bound.
     */
    RestaurantService mRestaurantService;

    public RestaurantsLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Nothing is requested here; the real start comes from onServiceConnected once the binding
        // completes.
        RestaurantService.bindAndStart(getContext(), this);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();

        // Reached through the forceLoad call in onServiceConnected, after the service reference
        // has been assigned.
        mRestaurantService.startLoading();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // The service is told to stop before the connection is dropped, while the reference can
        // still be used.
        if (mRestaurantService != null)
            mRestaurantService.stopLoading();

        RestaurantService.unbind(getContext(), this);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(onNotice);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is the service's own LocalBinder, which hands back the service instance
        // directly.
        mRestaurantService = ((RestaurantService.LocalBinder) service).getService();

        // One receiver is registered under two filters; onReceive uses the action to tell results
        // from errors.
        IntentFilter iff = new IntentFilter("RESTAURANT_ACTION");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(onNotice, iff);
        IntentFilter iff2 = new IntentFilter("ERROR_ACTION");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(onNotice, iff2);

        // Start loading as soon as the service is bound
        forceLoad();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mRestaurantService = null;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(onNotice);
    }

    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESTAURANT_ACTION")) {
                Restaurant[] restaurants =
                        (Restaurant[]) intent.getExtras().getParcelableArray("BUNDLE_RESTAURANTS");
                // The error field stays null on this path, and the result field stays null on the
                // error path below.
                deliverResult(new LoaderResult<>(restaurants));
            } else if (intent.getAction().equals("ERROR_ACTION")) {
                deliverResult(new LoaderResult<>((McdonaldsErrorDialog.ErrorCode) intent.getExtras().get("BUNDLE_ERROR_CODE")));
            }
        }
    };

    /**
     * Static pass-through to the service, so callers need no loader instance.
     */
    public static void updateSearchedRestaurant(Restaurant closestRestaurant) {
        RestaurantService.updateSearchedRestaurant(closestRestaurant);
    }
}
