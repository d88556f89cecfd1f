/*
 * Runs a place search on the IntentService worker for the word passed in LOCATION_EXTRA and sends
 * the result as a local broadcast under SEARCH_RESTAURANT_ACTION. onHandleIntent takes the
 * restaurant array held by RestaurantsFragment, clears the MapFilter listeners, then passes the
 * word to callGoogleService. A search with places picks restaurants near the first place through
 * SearchHelper. An empty list, a failed search and a ServiceException each broadcast two empty
 * arrays instead. Receivers therefore get one broadcast per search started there, with the same
 * two extras.
 */
package mcdonalds.restaurants.network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.apegroup.core.exceptions.ServiceException;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.venues.GoogleDataProvider;
import mcdonalds.model.google.Place;
import mcdonalds.model.google.Vicinity;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.RestaurantsFragment;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.search.SearchHelper;

/**
 * Service which handles searches locations
 */
public class SearchService extends IntentService {

    /**
     * Broadcast message string
     */
    public static final String SEARCH_RESTAURANT_ACTION = "SEARCH_RESTAURANT_ACTION";

    /**
     * String key to get restaurants
     */
    public static final String BUNDLE_RESTAURANTS = "BUNDLE_RESTAURANTS";

    /**
     * String key to get search search results
     */
    public static final String BUNDLE_SEARCH_RESULTS = "BUNDLE_SEARCH_RESULTS";

    /**
     *  String key to get location
     */
    public static final String LOCATION_EXTRA = "LOCATION_EXTRA";

    /**
     * String key to get restaurant
     */
    public static final String RESTAURANT_EXTRA = "RESTAURANT_EXTRA";

    /**
     * Gets the filters
     */
    private MapFilter mMapFilter;

    /**
     * Restaurants is set at the begin and used during
     * searches
     */
    private Restaurant[] mRestaurants = new Restaurant[0];

    /**
     * Default constructor for reflection
     */
    public SearchService() {
        // The name passed to IntentService becomes the name of its worker thread.
        super("SearchService");
    }


    @Override
    public int onStartCommand(final Intent intent,
                              final int flags,
                              final int startId) {
        // Delegates to IntentService, which queues the intent for onHandleIntent on the worker
        // thread.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts a Google places search for the given search word
     *
     * @param location search word
     */
    private void initService(final String location) {

        Log.e("search service", "init service");
        // Later broadcasts come from the search listener, not from this method.
        callGoogleService(location);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Bundle extras = intent.getExtras();
        Log.e("restaurant", intent.toString());
        // An intent with no extras, or an empty bundle, is dropped without a search or a
        // broadcast.
        if (extras != null && !extras.isEmpty()) {
            String position = extras.getString(LOCATION_EXTRA);
            // Takes the reference held in RestaurantsFragment at this moment. Any later search
            // filters this array rather than the initial empty one.
            mRestaurants = RestaurantsFragment.mRestaurants;

            // Must run before the search so listeners registered on the filter earlier are gone
            // before results arrive.
            initFilters();

            initService(position);
        }
    }

    /**
     * Calls to make a search on the location then to
     * get restaurants connected to that search point.
     *
     * @param latLng where to search from
     */
    private void getCloseRestaurants(final LatLng latLng) {
        // Reverse-searches the vicinity of a coordinate, then runs callGoogleService on the first
        // vicinity's text. Broadcasting is left to that second search.
        GoogleDataProvider networkService = null;
        try {
            networkService = ((McdonaldsDataProvider) getApplicationContext()).getGoogleDataProvider();
            networkService.searchVicinity(latLng,
                    this,
                    new DataProviderListener<List<Vicinity>>() {
                        @Override
                        public void onSuccess(List<Vicinity> result) {
                            // An empty vicinity list ends here, so no search runs and nothing is
                            // broadcast.
                            if (result.size() > 0) {
                                Vicinity topSearchResult = result.get(0);
                                callGoogleService(topSearchResult.getVicinity());
                            }
                        }

                        @Override
                        public void onFail(DataProviderError error) {
                        }
                    });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the google service to search for list of addresses the
     * search word
     *
     * @param location search word
     */
    public void callGoogleService(final String location) {
        GoogleDataProvider networkService = null;
        try {
            networkService = ((McdonaldsDataProvider) getApplicationContext()).getGoogleDataProvider();
            networkService.searchPlaces(location, this, new DataProviderListener<List<Place>>() {
                @Override
                public void onSuccess(List<Place> places) {
                    // Logs the place count, with 0 for a null list.
                    Log.e("error", "list: " + (places != null ? places.size() : 0));
                    Restaurant[] restaurants;
                    Place[] searchResults;
                    if (places != null && places.size() > 0) {
                        Place topPlace = places.get(0);
                        // Only the first place decides which restaurants are returned. For
                        // example, places [A, B] give the restaurants SearchHelper picks for A.
                        restaurants = SearchHelper.getRestaurantsByPlace(SearchService.this, mRestaurants, topPlace);
                        // The search results keep every place in received order, including the
                        // first one.
                        searchResults = places.toArray(new Place[places.size()]);

                        Intent in = new Intent(SEARCH_RESTAURANT_ACTION);
                        in.putExtra(BUNDLE_RESTAURANTS, restaurants);
                        in.putExtra(BUNDLE_SEARCH_RESULTS, searchResults);
                        LocalBroadcastManager.getInstance(SearchService.this).sendBroadcast(in);

                    } else {
                        // No places gives empty arrays rather than missing extras, so receivers
                        // can read both keys unconditionally.
                        restaurants = new Restaurant[0];
                        searchResults = new Place[0];
                        Intent in = new Intent(SEARCH_RESTAURANT_ACTION);
                        in.putExtra(BUNDLE_RESTAURANTS, restaurants);
                        in.putExtra(BUNDLE_SEARCH_RESULTS, searchResults);
                        LocalBroadcastManager.getInstance(SearchService.this).sendBroadcast(in);
                    }
                }

                @Override
                public void onFail(DataProviderError error) {
                    Restaurant[] restaurants;
                    Place[] searchResults;
                    // A failed search is logged and then reported in the same empty form as a
                    // search with no places.
                    Log.e("error", "error: " + error.toString());
                    restaurants = new Restaurant[0];
                    searchResults = new Place[0];
                    Intent in = new Intent(SEARCH_RESTAURANT_ACTION);
                    in.putExtra(BUNDLE_RESTAURANTS, restaurants);
                    in.putExtra(BUNDLE_SEARCH_RESULTS, searchResults);
                    LocalBroadcastManager.getInstance(SearchService.this).sendBroadcast(in);
                }
            });
        } catch (ServiceException e) {
            // A ServiceException here broadcasts the same empty result as a failed search.
            e.printStackTrace();
            Intent in = new Intent(SEARCH_RESTAURANT_ACTION);
            in.putExtra(BUNDLE_RESTAURANTS, new Restaurant[0]);
            in.putExtra(BUNDLE_SEARCH_RESULTS, new Place[0]);
            LocalBroadcastManager.getInstance(SearchService.this).sendBroadcast(in);
        }
    }

    /**
     * Initiate the filters, cleans up old runtime
     * initiations
     */
    private void initFilters() {
        mMapFilter = MapFilter.getInstance(this);
        // Clears every filter-changed listener on the MapFilter returned by getInstance, which
        // also affects anything else that registered on that instance.
        mMapFilter.removeAllFilterChangedListeners();
    }
}
