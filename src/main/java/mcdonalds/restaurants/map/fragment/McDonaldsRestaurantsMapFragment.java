/*
 * Shows restaurants as markers on a Google map, keeps their icons in step with filters, favourites
 * and selection, and moves the camera to a chosen restaurant. The parent fragment pushes
 * restaurant arrays through onDataUpdated. A full rebuild clears the map and sends UPDATE_PINS to
 * a background HandlerThread. There each restaurant gets its filtered flag, and one ADD_TO_MAP
 * message per restaurant goes back to the main-thread handler, which creates the markers.
 * mVisibleMarkers, keyed by the parsed rid, links restaurants to their markers for later icon
 * refreshes. Marker clicks, search results and the launch argument all go through
 * displayRestaurant. That method marks the restaurant clicked, informs the host callback and
 * animates the camera.
 */
package mcdonalds.restaurants.map.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.MenuCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.base.interfaces.ProgressLoader;
import mcdonalds.core.lib.helpers.PreferenceHelper;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.map.util.MapCalculationsUtils;
import mcdonalds.restaurants.network.RestaurantService;
import mcdonalds.restaurants.network.loader.RestaurantsLoader;
import mcdonalds.restaurants.search.SearchHelper;
import mcdonalds.restaurants.util.OnRestaurantsLoadedCallbacks;
import mcdonalds.restaurants.util.RestaurantLoaderCallbacks;
import mcdonalds.restaurants.util.RestaurantUtils;

public class McDonaldsRestaurantsMapFragment extends BaseFragment implements Handler.Callback, GoogleMap.OnMapLoadedCallback, OnRestaurantsLoadedCallbacks {

    /**
     * Must be called before the filter buttons or markers are tapped, because their handlers call
     * this callback without checking it for null.
     */
    public void setRestaurantsMapCallback(RestaurantsMapCallback restaurantsMapCallback) {
        mRestaurantsMapCallback = restaurantsMapCallback;
    }

    /**
     * Implemented by the host of the map, which reacts to restaurant selection and to the filter
     * controls shown over the map.
     */
    public interface RestaurantsMapCallback {

        /**
         * Called when any marker from the map is clicked
         * @param location the users location to calculate distance from marker
         * @param restaurant the restaurant of corresponding marker
         */
        void onMarkerClicked(Location location, Restaurant restaurant);

        /**
         * Called when filter button is clicked
         */
        void onFilterButtonClicked();

        /**
         * Called when filter dismiss button is clicked
         */
        void onFiltersRemoved();

    }

    /**
     * Bundle key for an optional restaurant id to show once the first data arrives.
     */
    private static final String RESTAURANT_BUNDLE_ARGUMENT = "RESTAURANT_BUNDLE_ARGUMENT";
    private static final int UPDATE_PINS = 1001;
    private static final int ADD_TO_MAP = 2002;
    private static final String TAG = McDonaldsRestaurantsMapFragment.class.getSimpleName();
    private static final int MENU_GPS = 99999;
    /**
     * Minimum zoom used when centring the map; displayRestaurant zooms in to this level but never
     * zooms out to it.
     */
    private static final float sZoomLevel = 12f;
    private static final float DIP_DIFFERENCE = 100;
    private static final int sAnimationDurationInMilis = 300;
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private Handler mHandler;
    private Handler mMainHandler;
    private RestaurantsMapCallback mRestaurantsMapCallback;
    private RestaurantLoaderCallbacks mInterface;
    /**
     * True while the camera is centred on the selected pin, false after moveUpSelectedPin has
     * shifted it; guards against shifting twice or restoring twice.
     */
    private boolean mIsMovedDown = true;
    private String mRestaurantId;
    private Restaurant mCurrentRestaurant;
    /**
     * Rebuilt by updateMap on the background thread and keyed by the rid parsed as an Integer, so
     * every rid must be a numeric string.
     */
    private HashMap<Integer, Restaurant> mRestaurantsHashMap;
    /**
     * Starts empty rather than null so the length checks in onDataUpdated and onMapLoaded work
     * before any data arrives.
     */
    private Restaurant[] mRestaurants = new Restaurant[0];
    /**
     * Only the main thread reads and writes this, through addPinToMap, updateSelectedMarker and
     * clearMap, so it needs no locking.
     */
    private HashMap<Integer, Marker> mVisibleMarkers = new HashMap<>();
    private MapFilter mMapFilter;
    private Button mFiltersIndicatorButton;
    private View mFilterHolder;
    private Point mCurrentRestaurantPos;
    /**
     * Set on the first onMapLoaded call; onDataUpdated only touches pins once it is true, and
     * onMapLoaded builds the pins itself if data arrived earlier.
     */
    private boolean mMapIsLoaded;

    /**
     * The id is stored as an argument so it survives re-creation; onDataUpdated reads it lazily.
     */
    public static McDonaldsRestaurantsMapFragment newInstance(String restaurantId) {
        McDonaldsRestaurantsMapFragment mapFragment = new McDonaldsRestaurantsMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RESTAURANT_BUNDLE_ARGUMENT, restaurantId);
        mapFragment.setArguments(bundle);
        return mapFragment;
    }

    @Override
    public void onResume() {
        TrackerService.trackView(getString(R.string.track_view_map_fragment));
        // MapView has to receive the host's lifecycle calls itself, so resume and pause are
        // forwarded here.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null){
            // Quitting the looper stops the background HandlerThread started in initHandlers; any
            // UPDATE_PINS message still queued is dropped.
            mHandler.getLooper().quit();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mInterface.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent fragment must implement RestaurantLoaderCallbacks, or this cast throws
        // ClassCastException; registering here lets data arrive even before the view exists.
        mInterface = (RestaurantLoaderCallbacks) getParentFragment();
        mInterface.register(this);
        setHasOptionsMenu(true);
        initHandlers();
        super.onCreate(savedInstanceState);
    }

    /**
     * The hosting activity must implement ProgressLoader; the loader shown in onCreateView is
     * hidden on the first onDataUpdated.
     */
    private void showLoader(){
        ((ProgressLoader)getActivity()).showLoader();
    }

    private void hideLoader(){
        ((ProgressLoader)getActivity()).hideLoader();
    }

    /**
     * Both handlers use this fragment as their callback, so handleMessage runs on whichever thread
     * owns the receiving handler: UPDATE_PINS on the background thread and ADD_TO_MAP on the main
     * thread.
     */
    private void initHandlers() {
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        HandlerThread handlerThread = new HandlerThread("BackgroundThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * mGoogleMap is only assigned when Play Services report SUCCESS; otherwise it stays null,
     * which updatePins, setGoogleMapPadding and onOptionsItemSelected test for.
     */
    private void initMapView(View v, Bundle savedInstanceState) {

        mMapView = (MapView) v.findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleMap = mMapView.getMap();
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            // getDimension already returns pixels and applyDimension with COMPLEX_UNIT_PX returns
            // its value unchanged, so the padding is the dimension truncated to an int.
            mGoogleMap.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.google_map_padding_top),
                    getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.google_map_padding_bottom),
                    getResources().getDisplayMetrics()));
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    RestaurantService.setMapLocation(location);
                    centerMap(new LatLng(location.getLatitude(), location.getLongitude()));
                    // Removing the listener after the first fix centres the map only once, so
                    // later location changes don't keep pulling the camera back to the user.
                    mGoogleMap.setOnMyLocationChangeListener(null);
                }
            });
            mGoogleMap.setOnMapLoadedCallback(this);
            MapsInitializer.initialize(getActivity());
            initCenterMap();
        } else {
            Dialog googlePlayUpdateDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0);
            googlePlayUpdateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the Play Services error dialog closes the whole activity, since
                    // the map cannot work without the service.
                    getActivity().finish();
                }
            });
            googlePlayUpdateDialog.show();
        }
    }

    /**
     * At creation the map usually has no location fix yet, so the "center" entry from the app
     * configuration is parsed as a fallback; the first real fix re-centres the map through the
     * listener above.
     */
    private void initCenterMap(){
        Location myLocation = mGoogleMap.getMyLocation();
        LatLng locationLatLng;
        if (myLocation != null){
            locationLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        } else {
            String centerData = ((McdonaldsDataProvider) getActivity().getApplicationContext()).getConfiguration().getData("center");
            locationLatLng = RestaurantUtils.getLocationFromString(centerData);
        }
        centerMap(locationLatLng);
    }

    /**
     * With clearMap true, the markers are removed on the calling thread and the full rebuild is
     * queued in the background; with false, the filtered flags and icons of existing markers are
     * refreshed in place and no markers are added or removed.
     */
    private void updatePins(boolean clearMap){
        if (mGoogleMap != null){
            if (clearMap){
                clearMap();
                mHandler.sendEmptyMessage(UPDATE_PINS);
            } else {
                updatePinsIcon();
            }
        }
    }

    /**
     * Runs on the background thread. Each ADD_TO_MAP message carries one restaurant to the main
     * looper in array order. The click listener is installed after all adds have been queued.
     */
    private void updateMap(){
        mRestaurantsHashMap = new HashMap<>();
        for (Restaurant restaurant : mRestaurants){
            boolean shouldBeFilteredOut = mMapFilter.shouldBeFilteredOut(restaurant.getFeatures(), restaurant);
            mRestaurantsHashMap.put(Integer.valueOf(restaurant.getRid()), restaurant);
            if (shouldBeFilteredOut){
                restaurant.setFiltered(true);
            } else {
                restaurant.setFiltered(false);
            }
            Message.obtain(mMainHandler, ADD_TO_MAP, restaurant).sendToTarget();
        }
        setMarkerListener();
    }

    private void updatePinsIcon() {
        for (Restaurant restaurant : mRestaurants){
            boolean shouldBeFilteredOut = mMapFilter.shouldBeFilteredOut(restaurant.getFeatures(), restaurant);
            if (shouldBeFilteredOut){
                restaurant.setFiltered(true);
            } else {
                restaurant.setFiltered(false);
            }
            // Restaurants without a marker are skipped inside updateSelectedMarker, so only
            // visible markers change.
            updateSelectedMarker(restaurant);
        }
    }

    /**
     * The extra thread only posts to the main handler; the listener itself is always set on the
     * main thread, after the queued ADD_TO_MAP messages.
     */
    private void setMarkerListener() {
        new Thread(){
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                hideKeyboard();
                                displayRestaurant(marker.getSnippet());
                                // Returning true consumes the click, so the map's default
                                // behaviour is skipped and displayRestaurant alone decides the
                                // camera move.
                                return true;
                            }
                        });
                    }
                });

            }
        }.start();
    }

    /**
     * The previously clicked restaurant is reset and its icon redrawn first, so at most one pin
     * shows as selected; a null argument changes nothing.
     */
    private void handleMarkerClick(Restaurant currentRestaurant) {
        if (currentRestaurant != null) {
            if (mCurrentRestaurant != null) {
                mCurrentRestaurant.setClicked(false);
                updateSelectedMarker(mCurrentRestaurant);
            }
            currentRestaurant.setClicked(true);
            updateSelectedMarker(currentRestaurant);
            mCurrentRestaurant = currentRestaurant;
        }
    }

    private void clearMap() {
        mGoogleMap.clear();
        // The map's markers and the lookup table are cleared together so addPinToMap can't skip a
        // restaurant whose marker is already gone.
        mVisibleMarkers.clear();
    }

    /**
     * Creates the marker only once per rid. The rid is also stored as the snippet, and the click
     * listener uses it to find the restaurant again. The icon is refreshed on every call so that
     * filtered or clicked state set earlier shows.
     */
    private void addPinToMap(Restaurant restaurant){
        if (!mVisibleMarkers.containsKey(Integer.valueOf(restaurant.getRid()))){
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(restaurant.getLatLng());
            markerOptions.snippet(restaurant.getRid());
            BitmapDescriptor iconBitmapDescriptor = MapCalculationsUtils.getBitmapDescriptor(restaurant);
            Marker restaurantMarker = mGoogleMap.addMarker(markerOptions);
            restaurantMarker.setIcon(iconBitmapDescriptor);
            mVisibleMarkers.put(Integer.valueOf(restaurant.getRid()), restaurantMarker);
        }
        updateSelectedMarker(restaurant);
    }

    private void centerMap(LatLng location){
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, sZoomLevel);
        mGoogleMap.animateCamera(cameraUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_restaurants, null);
        mMapFilter = MapFilter.getInstance(getActivity());
        initMapView(v, savedInstanceState);
        initFilterButton(v);
        showLoader();
        return v;
    }

    private void initFilterButton(View v) {
        mFilterHolder = v.findViewById(R.id.filter_holder);
        Button filterButton = (Button) v.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRestaurantsMapCallback.onFilterButtonClicked();
            }
        });
        mFiltersIndicatorButton = (Button) v.findViewById(R.id.filter_indicator);
        mFiltersIndicatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRestaurantsMapCallback.onFilterButtonClicked();
            }
        });
        View clearFilterIcon = v.findViewById(R.id.restaurant_filter_clear_button);
        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRestaurantsMapCallback.onFiltersRemoved();
            }
        });
    }

    /**
     * Filter changes only restyle existing markers rather than rebuilding the map.
     */
    public void filtersUpdated(){
        showFilterIndicator();
        updatePins(false);
    }

    private void showFilterIndicator() {
        // A null button means onCreateView has not run yet, so the indicator is skipped.
        if (mFiltersIndicatorButton != null) {
            if (mMapFilter.getActiveFilters().size() > 0) {
                mFiltersIndicatorButton.setText(mMapFilter.getActiveFiltersString());
                mFilterHolder.setVisibility(View.VISIBLE);
            } else {
                mFilterHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls so the selected pin ends up above the camera centre. Example: centre at (540,960),
     * pin at (600,900), and convertDpToPixel returns 300 for DIP_DIFFERENCE. Then dx = 60 and dy =
     * 900 - 960 + 300 = 240, so the new centre is (600,1200) and the pin sits 300 px above it.
     */
    public void moveUpSelectedPin(){
        if (mIsMovedDown && mCurrentRestaurant != null){
            mCurrentRestaurantPos = mGoogleMap.getProjection().toScreenLocation(mCurrentRestaurant.getLatLng());
            Point targetPos = mGoogleMap.getProjection().toScreenLocation(mGoogleMap.getCameraPosition().target);
            float dx = - (targetPos.x - mCurrentRestaurantPos.x);
            float dy = mCurrentRestaurantPos.y - targetPos.y + MapCalculationsUtils.convertDpToPixel(DIP_DIFFERENCE, getActivity());
            CameraUpdate cameraUpdate = CameraUpdateFactory.scrollBy(dx,dy);
            mGoogleMap.animateCamera(cameraUpdate);
            mIsMovedDown = false;
        }
    }

    /**
     * Undoes moveUpSelectedPin by centring on the selected restaurant at the current zoom.
     * mCurrentRestaurant is non-null here because the flag only turns false when it was set.
     */
    public void moveDownSelectedPin() {
        if (!mIsMovedDown) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(mCurrentRestaurant.getLatLng());
            mGoogleMap.animateCamera(cameraUpdate);
            mIsMovedDown = true;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Unknown message codes are ignored; returning false leaves nothing else handled by the
        // Handler.
        switch (message.what){
            case UPDATE_PINS:
                updateMap();
                break;

            case ADD_TO_MAP:
                Restaurant restaurant = (Restaurant) message.obj;
                addPinToMap(restaurant);
                break;
        }
        return false;
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getActivity().getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Ids not found in the current array are ignored. The user's location passed to the host may
     * be null when the map has no fix. Example: at zoom 10 the camera zooms in to 12 on the
     * restaurant, while at zoom 15 it only pans and keeps 15.
     */
    public void displayRestaurant(String resId) {
        Restaurant r = SearchHelper.getRestaurantById(resId, mRestaurants);
        if (r == null){
            return;
        }
        handleMarkerClick(r);
        mRestaurantsMapCallback.onMarkerClicked(mGoogleMap.getMyLocation(), r);
        RestaurantsLoader.updateSearchedRestaurant(r);
        CameraUpdate cameraUpdate;
        if (mGoogleMap.getCameraPosition().zoom <= sZoomLevel){
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(r.getLatLng(), sZoomLevel);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(r.getLatLng());
        }
        mGoogleMap.animateCamera(cameraUpdate);
    }

    private void updateSelectedMarker(Restaurant restaurant){
        Marker marker = mVisibleMarkers.get(Integer.valueOf(restaurant.getRid()));
        if (marker != null){
            marker.setIcon(MapCalculationsUtils.getBitmapDescriptor(restaurant));
        }
    }

    /**
     * The locate-me item uses order 10; SDK versions above HONEYCOMB call setShowAsAction
     * directly, and older ones go through MenuCompat.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.add(0, R.id.action_locate_me, 10, "");
        item.setIcon(R.drawable.ic_action_gps);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int i = item.getItemId();
        if (i == R.id.action_locate_me) {
            // Without a known location the item does nothing, apart from being passed on to the
            // superclass.
            if (mGoogleMap != null && mGoogleMap.getMyLocation() != null) {
                mGoogleMap.setMyLocationEnabled(true);
                Location location = mGoogleMap.getMyLocation();
                LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                centerMap(locationLatLng);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapLoaded() {
        // Covers data that arrived before the map finished loading; mMapIsLoaded stops a later
        // onMapLoaded call from rebuilding again.
        if (!mMapIsLoaded && mRestaurants.length > 0){
            updatePins(true);
        }
        mMapIsLoaded = true;
    }

    /**
     * Restores the default padding and clears the clicked flag. mCurrentRestaurant is kept, so
     * moveDownSelectedPin can still re-centre on it.
     */
    public void unselectPins(){
        mGoogleMap.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.google_map_padding_top),
                getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.google_map_padding_bottom),
                getResources().getDisplayMetrics()));
        if (mCurrentRestaurant != null){
            mCurrentRestaurant.setClicked(false);
            updateSelectedMarker(mCurrentRestaurant);
        }
    }

    @Override
    public void onDataUpdated(Restaurant[] restaurants) {
        // A full rebuild happens only when the previous array was empty; later updates just
        // refresh the icons of markers that already exist.
        boolean z = mRestaurants.length == 0;
        mRestaurants = restaurants;
        updateFavourites();
        showFilterIndicator();
        if (mMapIsLoaded) {
            updatePins(z);
        }
        // The argument is read until it yields an id; once one is found it is shown only once, on
        // the first data update.
        if (mRestaurantId == null){
            mRestaurantId = getArguments().getString(RESTAURANT_BUNDLE_ARGUMENT);
            if (mRestaurantId != null){
                displayRestaurant(mRestaurantId);
            }
        }
        hideLoader();
    }

    /**
     * Favourite state comes from the shared preferences keyed by each restaurant's unid and
     * defaults to false, so it is reapplied on every data update.
     */
    private void updateFavourites(){
        for (Restaurant res : mRestaurants){
            boolean isRestaurantFavourite = PreferenceHelper.getBoolean("mcdonaldslib_preferences_favourites", res.getUnid(), false);
            if (isRestaurantFavourite){
                res.setIsFavourite(true);
            } else {
                res.setIsFavourite(false);
            }
        }
    }

    /**
     * Keeps the dimension-based top padding and sets the bottom padding to the given pixel value;
     * this is ignored while the map is unavailable.
     */
    public void setGoogleMapPadding(int topPanelHeight){
        if (mGoogleMap != null){
            mGoogleMap.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.google_map_padding_top),
                    getResources().getDisplayMetrics()), 0, topPanelHeight);
        }
    }
}
