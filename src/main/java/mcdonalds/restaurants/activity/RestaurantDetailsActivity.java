/*
 * Hosts the restaurants screen once the full restaurant list has been loaded. onCreate starts
 * loader 0. Its callback stores the list in mRestaurants and then picks what to show: the
 * restaurant whose id came in the intent, or, for a view or search intent, a SearchActivity
 * started for a result. A null load result shows the screen with no restaurant. onActivityResult
 * turns the search result into a restaurant id, and for a picked place it needs mRestaurants,
 * which is only filled once the load has finished.
 */
package mcdonalds.restaurants.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.model.google.Place;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.RestaurantsFragment;
import mcdonalds.restaurants.map.util.MapCalculationsUtils;
import mcdonalds.restaurants.network.loader.LoaderResult;
import mcdonalds.restaurants.network.loader.RestaurantsLoader;
import mcdonalds.restaurants.search.SearchActivity;

public class RestaurantDetailsActivity extends McdonaldsActionbarActivity {

    public static final String INTENT_KEY_RESTAURANT_ITEM_ID = "INTENT_KEY_RESTAURANT_ITEM_ID";

    private Restaurant[] mRestaurants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Loader id 0 is the same id that onLoadFinished destroys. The null bundle gives the
        // loader no arguments.
        getSupportLoaderManager().initLoader(0, null, new RestaurantsLoaderCallback());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This only swaps the stored intent so that later getIntent calls see it. Nothing here
        // restarts the loader, so a new intent is acted on only if a load is still pending.
        this.setIntent(intent);
    }

    /**
     * The search started for a search intent returns the picked restaurant, or a place whose
     * closest restaurant is meant; the restaurants screen then shows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RestaurantsFragment.SEARCH_REQUEST_CODE) {
            Restaurant restaurant = null;
            if (resultCode == SearchActivity.RESTAURANT_RESULT_CODE) {
                restaurant = data.getParcelableExtra(SearchActivity.RESTAURANT_EXTRAS);
            } else if (resultCode == SearchActivity.PLACE_RESULT_CODE) {
                Place place = data.getParcelableExtra(SearchActivity.PLACE_EXTRAS);
                // mRestaurants is set only in onLoadFinished when the result is non-null.
                restaurant = MapCalculationsUtils.getClosestRestaurant(place, mRestaurants);
            }
            // Any other result code leaves restaurant null, so the fragment gets a null id, as in
            // the null-load branch of onLoadFinished.
            replaceFragment(RestaurantsFragment.newInstance(restaurant != null ? restaurant.getRid() : null));
        }
    }

    /**
     * Removes any open fragment in the back stack
     */
    private void emptyBackStack() {
        // This runs when the loader is created, so fragments pushed earlier do not stay under the
        // one that replaceFragment adds later.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Delivers the full restaurant list and routes the activity's intent to either the restaurants
     * fragment or the search screen.
     */
    private class RestaurantsLoaderCallback implements LoaderManager.LoaderCallbacks<LoaderResult<Restaurant[]>> {

        private RestaurantsLoader mLoader;

        @Override
        public Loader<LoaderResult<Restaurant[]>> onCreateLoader(int id, Bundle bundle) {
            mLoader = new RestaurantsLoader(RestaurantDetailsActivity.this);
            emptyBackStack();
            return mLoader;
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Restaurant[]>> loader, LoaderResult<Restaurant[]> loaderResult) {
            if (loaderResult.getResult() != null) {
                mRestaurants = loaderResult.getResult();
                Intent activityIntent = getIntent();
                // An explicit id extra takes priority over the intent action. If the result is
                // non-null but neither case matches, nothing is shown.
                if (activityIntent.hasExtra(INTENT_KEY_RESTAURANT_ITEM_ID)) {
                    String restaurantId = activityIntent.getStringExtra(INTENT_KEY_RESTAURANT_ITEM_ID);
                    replaceFragment(RestaurantsFragment.newInstance(restaurantId));
                }
                else if (Intent.ACTION_VIEW.equals(activityIntent.getAction())
                        || Intent.ACTION_SEARCH.equals(activityIntent.getAction())) {

                    Intent searchIntent = new Intent(RestaurantDetailsActivity.this, SearchActivity.class);

                    // The data key is copied only when present. The query is copied even when it
                    // is null.
                    String restId = getIntent().getStringExtra(SearchManager.EXTRA_DATA_KEY);
                    if (restId != null) {
                        searchIntent.putExtra(SearchManager.EXTRA_DATA_KEY, restId);
                    }

                    String query = getIntent().getStringExtra(SearchManager.QUERY);
                    searchIntent.putExtra(SearchManager.QUERY, query);
                    // This request code is the one onActivityResult checks, so the chosen result
                    // comes back there.
                    startActivityForResult(searchIntent, RestaurantsFragment.SEARCH_REQUEST_CODE);
                }
            }
            else {
                replaceFragment(RestaurantsFragment.newInstance(null));
            }

            // Destroying loader 0 after its first result means a later initLoader call creates a
            // fresh loader, which runs onCreateLoader and empties the back stack again, instead of
            // redelivering this result.
            getSupportLoaderManager().destroyLoader(0);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Restaurant[]>> loader) {
            // Do nothing here
        }
    }

}
