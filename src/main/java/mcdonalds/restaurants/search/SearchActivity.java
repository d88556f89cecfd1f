/*
 * Handles a search request. If the intent carries a restaurant id from a tapped suggestion, it
 * looks that restaurant up in the cached list and returns it at once. Otherwise it saves the query
 * as a recent suggestion, starts SearchService with the query and waits for a
 * SEARCH_RESTAURANT_ACTION local broadcast. The places and restaurants in that broadcast fill a
 * SearchFragment. Picking an item returns the chosen Place or Restaurant to the caller through
 * setResult with a matching result code, and then the activity finishes. onDestroy unregisters the
 * receiver and stops the service.
 */
package mcdonalds.restaurants.search;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.model.google.Place;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.RestaurantsFragment;
import mcdonalds.restaurants.network.SearchService;

/**
 * This activity is started after a search has been performed, it then initiates the request for the results.
 */
public class SearchActivity extends McdonaldsActionbarActivity implements SearchFragment.OnItemSelectedListener{

    /**
     * The caller uses the result code to tell which extra to read: PLACE_RESULT_CODE goes with
     * PLACE_EXTRAS and RESTAURANT_RESULT_CODE with RESTAURANT_EXTRAS.
     */
    public static final String PLACE_EXTRAS = "PLACE_EXTRAS";
    public static final int PLACE_RESULT_CODE = 1001;
    public static final String RESTAURANTS_EXTRAS = "RESTAURANTS_EXTRAS";
    public static final String RESTAURANT_EXTRAS = "RESTAURANT_EXTRAS";
    public static final int RESTAURANT_RESULT_CODE = 2002;

    /**
     * Kept so onDestroy can stop the service; it stays null when the suggestion path was taken.
     */
    private Intent mSearchServiceIntent;
    private Restaurant[] mRestaurants= new Restaurant[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        handleIntent(getIntent());
        // The loader is shown on both paths; the broadcast hides it, and the direct-selection path
        // finishes the activity instead.
        showLoader();
    }

    private void handleIntent(Intent intent) {
        // This id is placed by RestaurantsSuggestionProvider.createRow when the user taps a
        // restaurant suggestion.
        String resId = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
        Log.d("McdTest","searchactivity resid : "+resId);
        if(resId!= null){
            onRestaurantSelected(SearchHelper.getRestaurantById(resId, RestaurantsFragment.mRestaurants));
        }else{
            initReceivers();
            initSearchService(intent);
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A new search delivered to a running instance goes through the same branching as the
        // first intent.
        handleIntent(newIntent);
    }

    private void initReceivers() {
        IntentFilter iff = new IntentFilter("SEARCH_RESTAURANT_ACTION");
        // Unregistering first keeps repeated handleIntent calls from onNewIntent from registering
        // the receiver twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, iff);
    }

    @Override
    protected void onDestroy() {
        if (onNotice != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);

        if(mSearchServiceIntent!=null){
            stopService(mSearchServiceIntent);
            mSearchServiceIntent = null;
        }
        super.onDestroy();
    }

    private void initSearchService(Intent intent) {
        String LOCATION_EXTRA = intent.getStringExtra(SearchManager.QUERY);
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                Authority.AUTHORITY, RestaurantsSuggestionProvider.MODE);

        // Saving the query makes it appear among the recent queries that
        // RestaurantsSuggestionProvider merges into later suggestions.
        suggestions.saveRecentQuery(LOCATION_EXTRA, null);

        mSearchServiceIntent = new Intent(this, SearchService.class);
        // The query text is passed to the service under the LOCATION_EXTRA key.
        mSearchServiceIntent.putExtra("LOCATION_EXTRA", LOCATION_EXTRA);
        Log.d("McdTest","searchactivity start service");
        startService(mSearchServiceIntent);
    }

    @Override
    public void onPlaceSelected(Place place) {
        Intent intent = new Intent();
        intent.putExtra(PLACE_EXTRAS, place);
        setResult(PLACE_RESULT_CODE, intent);
        finish();
    }

    @Override
    public void onRestaurantSelected(Restaurant restaurant) {
        Intent intent = new Intent();
        intent.putExtra(RESTAURANT_EXTRAS, restaurant);
        setResult(RESTAURANT_RESULT_CODE, intent);
        finish();
    }

    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The loader is hidden before the fragment is built, so it disappears as soon as
            // results arrive.
            if(intent.getAction().equals("SEARCH_RESTAURANT_ACTION")){
                hideLoader();
                Restaurant[] restaurants =
                        (Restaurant[]) intent.getExtras().getParcelableArray("BUNDLE_RESTAURANTS");
                Place [] searchRes = (Place[]) intent.getExtras().getParcelableArray("BUNDLE_SEARCH_RESULTS");

                // The activity is set as listener before the fragment is attached; onAttach then
                // keeps this listener.
                SearchFragment searchFragment = SearchFragment.newInstance(searchRes, restaurants);
                searchFragment.setOnItemSelectedListener(SearchActivity.this);
                replaceFragment(searchFragment);

            }
        }
    };
}
