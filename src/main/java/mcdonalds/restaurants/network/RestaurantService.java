package mcdonalds.restaurants.network;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.apegroup.core.exceptions.ServiceException;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.lib.service.location.GpsReceiver;
import mcdonalds.core.lib.service.location.LocationService;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.venues.VenuesDataProvider;
import mcdonalds.model.google.Geometry;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.model.restaurant.RestaurantsAndFilters;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.map.util.MapCalculationsUtils;
import mcdonalds.restaurants.search.SearchHelper;
import mcdonalds.restaurants.util.RestaurantUtils;

/**
 * Service class to load restaurants asynchronously
 */
public class RestaurantService extends IntentService
        implements GpsReceiver.OnGpsUpdateListener, ServiceConnection {

    /**
     * Broadcast intent message listening string for restaurant action
     */
    public static final String RESTAURANT_ACTION = "RESTAURANT_ACTION";

    /**
     * Broadcast intent message listening string for error action
     */
    public static final String ERROR_ACTION = "ERROR_ACTION";

    /**
     * String key to get Restaurants from intent
     */
    public static final String BUNDLE_RESTAURANTS = "BUNDLE_RESTAURANTS";

    /**
     * String key to get Restaurants filters from intent
     */
    private static final String BUNDLE_FILTERS = "BUNDLE_FILTERS";

    /**
     * String key to get error code from intent
     */
    public static final String BUNDLE_ERROR_CODE = "BUNDLE_ERROR_CODE";

    /**
     * Bound location service
     */
    private LocationService mLocationService;

    /**
     *  Binder for service
     */
    private LocalBinder mLocalBinder = new LocalBinder();

    /**
     * Gets and holds restaurants filters
     */
    private MapFilter mMapFilter;

    /**
     * Containing the restaurants and filters
     */
    private RestaurantsAndFilters mResult;

    /**
     * Gets current location
     */
    private Location mLocation;

    /**
     * Gets current location changes
     */
    private GpsReceiver mGpsReceiver;

    /**
     * Gets a location if map location even has been set
     */
    private static Location mMapLocation;

    /**
     * Gets restaurant if it has been updated through search
     */
    private static Restaurant mClosestRestaurant = null;

    /**
     * Set once the service is destroyed, so late restaurant callbacks are ignored
     */
    private volatile boolean mDestroyed = false;


    /**
     * Default constructor for reflection
     */
    public RestaurantService() {
        super("RestaurantService");
    }

    /**
     * Starting to load restaurants
     */
    public void startLoading() {
        initFilters();
        // A cached result is rebroadcast without a new network request.
        if (mResult != null) {
            sendResult(mResult);
        } else {
            initService();
        }
    }

    /**
     * Stop loading location services
     */
    public void stopLoading() {
        // Throws NullPointerException if called before onServiceConnected has set the location
        // service.
        mLocationService.stopLoading();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only valid while LocationService runs in this process and returns its LocalBinder.
        mLocationService = ((LocationService.LocalBinder) iBinder).getService();
        mLocationService.startLoading();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }


    /**
     * Sets a restaurant to be center
     *
     * @param closestRestaurant The restaurant to focus on
     */
    public static void updateSearchedRestaurant(final Restaurant closestRestaurant) {
        // Static, so the value is shared across all instances of this service and outlives any one
        // of them.
        mClosestRestaurant = closestRestaurant;
    }


    /**
     * Static method to bind and start the service
     *
     * @param context            Context from where the calling came
     * @param serviceConnection  ServiceConnection to help with binding and starting the service
     */
    public static void bindAndStart(final Context context, final ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, RestaurantService.class);
        // BIND_AUTO_CREATE creates the service if needed; onBind then starts location updates.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbindes the service
     *
     * @param context Context from where the calling came
     * @param serviceConnection ServiceConnection to help with binding and starting the service
     */
    public static void unbind(final Context context, final ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // The receiver and location binding are set up per bind, and released again in onUnbind
        // and onDestroy.
        initLocationService();
        return mLocalBinder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Releases the location service bound in onBind.
        LocationService.unbind(this, this);
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(final Intent intent,
                              final int flags,
                              final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Initiates to NetworkService to make a request for Restaurants
     */
    private void initService() {
        loadRestaurants();
    }

    /**
     * Initiate location service
     */
    private void initLocationService() {
        initGpsReceiver();
        LocationService.bindAndStart(this, this);
    }

    /**
     * Init GPS receiver
     */
    private void initGpsReceiver() {
        mGpsReceiver = new GpsReceiver(this);
        // The action string must match the one the location broadcaster sends for updates to
        // arrive.
        mGpsReceiver.doRegister(this, "INTENT_FILTER_GPS");
    }

    /**
     * Sets the GPS map location
     * @param loction The map location
     */
    public static void setMapLocation(final Location loction) {
        // Static, so a map location set before this service exists is still used when results
        // arrive.
        mMapLocation = loction;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Filters are reset before loading so stale listeners are not notified of the new result.
        initFilters();
        initService();
    }

    /**
     * Loads restaurants from {@link VenuesDataProvider}
     */
    private void loadRestaurants() {
        VenuesDataProvider networkService =
                ((McdonaldsDataProvider) getApplicationContext()).getVenuesDataProvider();
        try {
            networkService.getRestaurants(this, new DataProviderListener<RestaurantsAndFilters>() {

                @Override
                public void onSuccess(final RestaurantsAndFilters result) {
                    if (mDestroyed) {
                        return;
                    }
                    if (result != null) {
                        mResult = result;
                        // Fallback order: a live GPS location, else the map location, else the
                        // configured centre.
                        if (mLocation == null) {
                            if (mMapLocation != null) {
                                mLocation = mMapLocation;
                            } else {
                                mLocation = getDefaultLocation();
                            }
                        }
                        // mLocation is non-null here, which sendResult needs for distance and
                        // sorting.
                        sendResult(result);
                    } else {
                        sendFailure(McdonaldsErrorDialog.ErrorCode.UNKNOWN_ERROR);
                    }
                }

                /** Default location if mLocation not set
                 * @return The center location
                 */
                private Location getDefaultLocation() {
                    // Expects the "center" config entry in the format
                    // RestaurantUtils.getLocationFromString parses.
                    String centerData = ((McdonaldsDataProvider)getApplicationContext()).getConfiguration().getData("center");
                    LatLng locationLatLng = RestaurantUtils.getLocationFromString(centerData);
                    Location location = new Location(LocationManager.NETWORK_PROVIDER);
                    location.setLatitude(locationLatLng.latitude);
                    location.setLongitude(locationLatLng.longitude);
                    return location;
                }

                @Override
                public void onFail(final DataProviderError error) {
                    if (mDestroyed) {
                        return;
                    }
                    sendFailure(McdonaldsErrorDialog.ErrorCode.NETWORK_ERROR);
                }
            });
        } catch (ServiceException e) {
            sendFailure(McdonaldsErrorDialog.ErrorCode.UNKNOWN_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Send failure to the application
     *
     * @param errorCode the type of error that occurred
     */
    private void sendFailure(final McdonaldsErrorDialog.ErrorCode errorCode) {
        final Intent in = new Intent(ERROR_ACTION);
        // The error code is put as a Serializable enum; receivers read it with the same key.
        in.putExtra(BUNDLE_ERROR_CODE, errorCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(in);
    }

    /**
     * Broadcasts the restaurants and filters
     *
     * @param result Restaurants and filters
     */
    private void sendResult(final RestaurantsAndFilters result) {
        Intent in = new Intent(RESTAURANT_ACTION);
        Restaurant[] restaurants = result.getRestaurants();
        // Distances must be set before sorting, and both depend on mLocation being non-null.
        MapCalculationsUtils.updateRestaurantDistances(this, mLocation, restaurants);
        restaurants = sortRestaurantsByLocation(mLocation.getLatitude(),
                mLocation.getLongitude(),
                restaurants);

        in.putExtra(BUNDLE_RESTAURANTS, restaurants);
        // Sent under a private key, so only receivers in this class's package scope know it by
        // name.
        in.putExtra(BUNDLE_FILTERS, result.getFilters());
        LocalBroadcastManager.getInstance(this).sendBroadcast(in);
        // Filters are initialised after broadcasting, so receivers see the restaurants before
        // filter state updates.
        mMapFilter.initAvailableFilters(result.getFilters());
    }

    /**
     * Sort restaurants so the closest will be first
     *
     * @param latitude   which location it should sort from
     * @param longitude  which location it should sort from
     * @param restaurants The list of restaurants to be sorted
     * @return The sorted restaurants
     */
    private Restaurant[] sortRestaurantsByLocation(final double latitude,
                                                      final double longitude,
                                                      final Restaurant[] restaurants) {
        Geometry.Coordinate coordinate = new Geometry.Coordinate(latitude, longitude);
        // The array is copied into a new ArrayList so the sorter can reorder it without touching
        // the input.
        return SearchHelper.getSortedRestaurants(this, coordinate, new ArrayList<>(Arrays.asList(restaurants)));
    }

    /**
     * Initiates the map filters
     */
    private void initFilters() {
        mMapFilter = MapFilter.getInstance(this);
        // MapFilter is a shared instance, so listeners from earlier runs are cleared before reuse.
        mMapFilter.removeAllFilterChangedListeners();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver to avoid leaking it after the service ends.
        if (mGpsReceiver != null) {
            mGpsReceiver.doUnregister(this);
            mGpsReceiver = null;
        }
        if (mLocationService != null) {
            mLocationService.stopLoading();
        }

        mDestroyed = true;
        cancelLoading();
        super.onDestroy();
    }

    @Override
    public void onLocationReceived(final Location location) {
        if (location != null) {
            // A location before the first result is kept for it; a later one resends the result.
            mLocation = location;
            if (mResult != null) {
                Log.d("mcdTest", "location updated");
                sendResult(mResult);
            }
        }
    }


    private void cancelLoading() {
        ((McdonaldsDataProvider) getApplicationContext())
                .getConfigurationDataProvider().cancelRequests(this);
    }

    /**
     * Binder class for this service
     */
    public class LocalBinder extends Binder {
        /**
         * Lets bound clients in the same process call the service directly.
         */
        public RestaurantService getService() {
            return RestaurantService.this;
        }
    }
}
