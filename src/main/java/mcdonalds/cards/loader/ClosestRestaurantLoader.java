/*
 * Finds the restaurant nearest the device and a route to it, then delivers both with the device
 * position. Starting the loader registers a GPS receiver and binds LocationService, sharing one
 * callback object between them. The first non-null location tears both down and requests all
 * restaurants from the venues provider. RestaurantListener picks the nearest one by straight-line
 * distance, then either reuses the directions kept in mData or requests new ones.
 * DirectionsListener packages the result. Results reach the framework only through deliverResult
 * calls in these callbacks, and the listeners share mPosition, mClosestRestaurant and mData.
 */
package mcdonalds.cards.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.apegroup.core.exceptions.ServiceException;
import com.google.android.gms.maps.model.LatLng;

import mcdonalds.core.lib.service.location.GpsReceiver;
import mcdonalds.core.lib.service.location.LocationService;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.model.google.Directions;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.model.restaurant.RestaurantsAndFilters;

public class ClosestRestaurantLoader extends AsyncTaskLoader<ClosestRestaurantLoader.RestaurantAndLocation> {

    private Context mContext;

    private GpsReceiver mGpsReceiver;
    /**
     * Holds the last received location. Both listeners read it, so it must be set before the
     * restaurants request is issued.
     */
    private Location mPosition = null;
    /**
     * Written by RestaurantListener and read by DirectionsListener when it builds the result.
     */
    private Restaurant mClosestRestaurant = null;
    private LocationServiceCallback mLocationServiceCallback;
    /**
     * Holds the last result built by DirectionsListener. It survives stop and start, so a later
     * lookup can compare positions against it and reuse its directions.
     */
    private RestaurantAndLocation mData;

    public ClosestRestaurantLoader(final Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onStartLoading() {
        Log.d("ClosestRestaurantLoader", "onStartLoading()");

        // One instance serves as both ServiceConnection and GPS listener, and the same instance
        // must be passed to unbind.
        mLocationServiceCallback = new LocationServiceCallback();
        mGpsReceiver = new GpsReceiver(mLocationServiceCallback);
        mGpsReceiver.doRegister(mContext, "INTENT_FILTER_GPS");
        LocationService.bindAndStart(mContext, mLocationServiceCallback);
    }

    @Override
    protected void onStopLoading() {
        Log.d("ClosestRestaurantLoader", "onStopLoading()");
        // mGpsReceiver is null once onLocationReceived has already cleaned up, and this guard
        // prevents a second unregister and unbind.
        if (mGpsReceiver != null) {
            mGpsReceiver.doUnregister(mContext);
            mGpsReceiver = null;
            LocationService.unbind(mContext, mLocationServiceCallback);
        }
        // The cancels go to the providers that took the requests, with this loader as the tag,
        // the same tag given to getRestaurants and getDirections.
        ((McdonaldsDataProvider) mContext.getApplicationContext()).getVenuesDataProvider().cancelRequests(this);
        ((McdonaldsDataProvider) mContext.getApplicationContext()).getGoogleDataProvider().cancelRequests(this);
    }

    @Override
    public RestaurantAndLocation loadInBackground() {

        return null;
    }

    public class LocationServiceCallback implements ServiceConnection, GpsReceiver.OnGpsUpdateListener {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // After binding, the service is told to start producing locations, which arrive
            // through onLocationReceived.
            Log.d("ClosestRestaurantLoader", "onServiceConnected()");
            ((LocationService.LocalBinder) service).getService().startLoading();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Log.d("ClosestRestaurantLoader", "onServiceDisconnected()");

        }

        @Override
        public void onLocationReceived(final Location location) {

            Log.d("ClosestRestaurantLoader", "onLocationReceived(" + location + ")");
            mPosition = location;

            // A null location is ignored and listening continues.
            if (mPosition != null) {
                try {
                    ((McdonaldsDataProvider) mContext.getApplicationContext()).getVenuesDataProvider().getRestaurants(ClosestRestaurantLoader.this, new RestaurantListener());
                } catch (ServiceException e) {
                    deliverResult(null);
                }

                // Listening stops after the first fix, so each start triggers at most one
                // restaurants request.
                if (mGpsReceiver != null) {
                    mGpsReceiver.doUnregister(mContext);
                    mGpsReceiver = null;
                    LocationService.unbind(mContext, this);
                }
            }
        }
    }

    class DirectionsListener implements DataProviderListener<Directions> {

        @Override
        public void onSuccess(Directions directions) {
            Log.d("ClosestRestaurantLoader", "DirectionsListener::onSuccess()");
            // The result is stored so that a later restaurants response can reuse these
            // directions.
            mData = new RestaurantAndLocation(
                    mClosestRestaurant, new LatLng(mPosition.getLatitude(), mPosition.getLongitude()), directions);
            deliverResult(mData);
        }

        @Override
        public void onFail(DataProviderError error) {
            Log.d("ClosestRestaurantLoader", "DirectionsListener::onFail()" + error);
            // A failed route is stored with null directions, so the next lookup skips the reuse
            // check and requests directions again.
            mData = new RestaurantAndLocation(
                    mClosestRestaurant, new LatLng(mPosition.getLatitude(), mPosition.getLongitude()), null);
            deliverResult(mData);
        }
    }

    public class RestaurantListener implements DataProviderListener<RestaurantsAndFilters> {

        @Override
        public void onSuccess(final RestaurantsAndFilters restaurantAndFilter) {
            Log.d("ClosestRestaurantLoader", "onSuccess()");
            // With infinity as the starting value the first restaurant always wins. If the list is
            // empty, mClosestRestaurant keeps its previous value, which is null on the first run.
            float minDistance = Float.POSITIVE_INFINITY;
            float distance;
            Location loc;
            final Location from = mPosition;
            // One Location is reused for every restaurant. distanceTo returns metres.
            loc = new Location("");
            for (final Restaurant r : restaurantAndFilter.getRestaurants()) {
                loc.setLongitude(r.getLongitude());
                loc.setLatitude(r.getLatitude());
                if ((distance = from.distanceTo(loc)) < minDistance) {
                    minDistance = distance;
                    mClosestRestaurant = r;
                }
            }

            if (mClosestRestaurant == null) {
                deliverResult(null);
                return;
            }

            boolean shouldGetDirections = true;

            Log.d("ClosestRestaurantLoader", "mData: " + mData);
            // For example, with stored directions to the same restaurant fetched 300 m away the
            // position is delivered with the old directions, while at 600 m, or for another
            // restaurant, new directions are requested. The reused result is not written to mData,
            // so the distance stays measured from where directions were last fetched.
            if (mData != null && mData.Directions != null && mClosestRestaurant.getUnid().equals(mData.Restaurant.getUnid())) {

                // Reuse the previous directions unless the position moved more than 500 m
                Location prevLocation = new Location("");
                prevLocation.setLatitude(mData.CurrentPosition.latitude);
                prevLocation.setLongitude(mData.CurrentPosition.longitude);
                float locationDistance = mPosition.distanceTo(prevLocation);
                Log.d("ClosestRestaurantLoader", "distance: " + locationDistance);
                if (locationDistance > 500.0f)
                    shouldGetDirections = true;
                else {
                    deliverResult(new RestaurantAndLocation(
                            mClosestRestaurant, new LatLng(mPosition.getLatitude(),
                                    mPosition.getLongitude()), mData.Directions));
                    return;
                }
            }


            if (shouldGetDirections) {
                ((McdonaldsDataProvider) mContext.getApplicationContext()).getGoogleDataProvider().getDirections(
                        new LatLng(mPosition.getLatitude(), mPosition.getLongitude()),
                        mClosestRestaurant.getLatLng(),
                        ClosestRestaurantLoader.this,
                        new DirectionsListener());
            } else {
                mData = new RestaurantAndLocation(
                        mClosestRestaurant, new LatLng(mPosition.getLatitude(), mPosition.getLongitude()), null);
                deliverResult(mData);
            }
        }

        @Override
        public void onFail(DataProviderError error) {
            deliverResult(null);
        }
    }

    /**
     * A plain holder for the delivered result. Directions is null when the route request failed.
     */
    public static class RestaurantAndLocation {
        public Restaurant Restaurant;
        public LatLng CurrentPosition;
        public Directions Directions;

        public RestaurantAndLocation(Restaurant r, LatLng curPos, Directions series) {
            Restaurant = r;
            CurrentPosition = curPos;
            Directions = series;
        }
    }
}
