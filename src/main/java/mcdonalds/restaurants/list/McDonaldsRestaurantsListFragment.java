/*
 * Shows the restaurants pushed in by the parent fragment as a list narrowed by the current
 * MapFilter, with a filter bar below it. The fragment registers with its parent in onCreate and
 * unregisters in onDestroy. Each onDataUpdated replaces mRestaurants, refreshes the filter
 * indicator and runs updateList, which flags and filters mRestaurants and hands the result to
 * RestaurantsListAdapter. Row clicks and the filter buttons are forwarded to the
 * RestaurantsListCallbacks listener, and the favourites subclass narrows mRestaurants before
 * calling updateList here.
 */
package mcdonalds.restaurants.list;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;

import mcdonalds.core.base.fragment.BaseListFragment;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.util.OnRestaurantsLoadedCallbacks;
import mcdonalds.restaurants.util.RestaurantLoaderCallbacks;

public class McDonaldsRestaurantsListFragment extends BaseListFragment implements OnRestaurantsLoadedCallbacks {

    protected RestaurantsListAdapter mAdapter;
    /**
     * Row clicks and the filter buttons dereference this without a null check, so
     * setRestaurantsListItemSelectedListener must run before the user can touch the list.
     */
    private RestaurantsListCallbacks mRestaurantsListCallbacks;
    /**
     * Starts as an empty array rather than null, so filtering and visibility refreshes work before
     * any data arrives; onDataUpdated replaces it wholesale.
     */
    protected Restaurant[] mRestaurants = new Restaurant[0];
    private Button mFiltersIndicatorButton;
    private RestaurantLoaderCallbacks mInterface;
    private MapFilter mMapFilter;
    private View mFilterHolder;
    private Button mFilterButton;

    /**
     * Listener for events from the restaurants list
     */
    public interface RestaurantsListCallbacks {
        /**
         * Used for communicating a selected item from the list
         * @param restaurant The restaurant that was selected
         */
        public void onItemSelected(Restaurant restaurant);
        public void onFilterButtonClicked();

        void onFiltersRemoved();
    }

    public void setRestaurantsListItemSelectedListener(RestaurantsListCallbacks restaurantsListCallbacks) {
        this.mRestaurantsListCallbacks = restaurantsListCallbacks;
    }

    public McDonaldsRestaurantsListFragment() {
    }

    /**
     * Create a new instance of the fragment
     *
     * @return  The fragment instance
     */
    public static McDonaldsRestaurantsListFragment newInstance(){
        McDonaldsRestaurantsListFragment listFragment = new McDonaldsRestaurantsListFragment();
        return listFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // Re-filters the current data each time the tab becomes visible; the favourites
            // subclass overrides this method without calling it.
            updateList(mRestaurants);
            hideKeyboard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment must implement RestaurantLoaderCallbacks, or this cast throws
        // ClassCastException; registering is what makes onDataUpdated arrive.
        mInterface = (RestaurantLoaderCallbacks) getParentFragment();
        mInterface.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_restaurants_list, null);
        initFilterButton(v);
        // Set only here, alongside mFiltersIndicatorButton, so the null check in
        // showFilterIndicator also covers this field.
        mMapFilter = MapFilter.getInstance(getActivity());
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initListView() {
        // Data may reach updateList before the list view exists; the adapter made there is kept
        // and only attached here.
        if(mAdapter == null) {
            // empty adapter that will be filled later
            Restaurant[] restaurants = new Restaurant[0];
            mAdapter = new RestaurantsListAdapter(restaurants, getActivity());
        }

        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // retrieve selected restaurant
                Restaurant restaurant = mRestaurants[i];
                ArrayList<Restaurant> filteredRestaurants = filterOutRestaurants();
                if (filteredRestaurants != null && !filteredRestaurants.isEmpty()) {
                    restaurant = filteredRestaurants.get(i);
                }
                mRestaurantsListCallbacks.onItemSelected(restaurant);
            }
        });

        // animate list on load
        TranslateAnimation anim = new TranslateAnimation(0, 0, 2000, 0);
        anim.setStartOffset(100);
        anim.setDuration(300);
        LayoutAnimationController controller = new LayoutAnimationController(anim);
        getListView().setLayoutAnimation(controller);
    }

    /**
     * The displayed rows are derived from mRestaurants and the current MapFilter, so callers such
     * as the favourites subclass set that field before calling.
     */
    protected void updateList(Restaurant[] restaurants) {
        updateFilteredRestaurants();
        ArrayList<Restaurant> filteredRestaurants = filterOutRestaurants();
        Restaurant[] filteredRestaurantsArray = filteredRestaurants.toArray(new Restaurant[filteredRestaurants.size()]);
        // Before initListView there is no adapter; creating one here without attaching it lets
        // initListView pick it up later.
        if(mAdapter == null){
            mAdapter = new RestaurantsListAdapter(filteredRestaurantsArray, getActivity());
        } else {
            updateAdapter(filteredRestaurantsArray);
        }
    }

    private void updateAdapter(Restaurant[] restaurants) {
        mAdapter.setRestaurants(restaurants);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gets called when filters have been applied
     */
    public void filtersUpdated(){
        // Needs mAdapter to exist, since updateAdapter dereferences it.
        ArrayList<Restaurant> filteredRestaurants = filterOutRestaurants();
        updateAdapter(filteredRestaurants.toArray(new Restaurant[filteredRestaurants.size()]));
        showFilterIndicator();
    }

    /**
     * This updates list item property in restaurants list to know which one should be filtered out
     * in the list of restaurants
     */
    protected void updateFilteredRestaurants() {
        for(Restaurant restaurant : mRestaurants) {
            MapFilter mMapFilter = MapFilter.getInstance(getActivity());
            boolean shouldBeFilteredOut = mMapFilter.shouldBeFilteredOut(restaurant.getFeatures(), restaurant);
            restaurant.setFiltered(shouldBeFilteredOut);
        }
    }

    /**
     * This is creating list from the current list of restaurants while filtering out restaurants,
     * that do not fit into the current filters.
     *
     * @return list of filtered restaurants to be displayed
     */
    private ArrayList<Restaurant> filterOutRestaurants() {
        // Keeps the order of mRestaurants and returns a new list each call; an empty source or a
        // filter rejecting everything yields an empty list, never null.
        MapFilter mapFilter = MapFilter.getInstance(getActivity());

        ArrayList<Restaurant> filteredRestaurants = new ArrayList<Restaurant>();
        for (Restaurant restaurant : mRestaurants) {
            boolean shouldBeFilteredOut = mapFilter.shouldBeFilteredOut(restaurant.getFeatures(), restaurant);
            if (!shouldBeFilteredOut) {
                filteredRestaurants.add(restaurant);
            }
        }
        return filteredRestaurants;
    }

    private void initFilterButton(View v) {
        mFilterHolder = v.findViewById(R.id.filter_holder);
        mFilterButton = (Button) v.findViewById(R.id.filter_button);
        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRestaurantsListCallbacks.onFilterButtonClicked();
            }
        });
        mFiltersIndicatorButton = (Button) v.findViewById(R.id.filter_indicator);
        mFiltersIndicatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRestaurantsListCallbacks.onFilterButtonClicked();
            }
        });

        View clearFilterIcon = v.findViewById(R.id.restaurant_filter_clear_button);
        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRestaurantsListCallbacks.onFiltersRemoved();
            }
        });
    }

    private void showFilterIndicator() {
        // onDataUpdated can arrive before onCreateView has found the buttons; returning leaves the
        // padding unchanged until the next call.
        if (mFiltersIndicatorButton == null) {
            // views not created yet
            return;
        }

        // find density to calculate px from dp
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int bottomPaddingPixels;

        // Bottom padding keeps the last rows clear of the filter bar. Example: with filters
        // active, a 96 px button and 48 px indicator give 144 px; with none, at density 2 the 10
        // dp margin is 20 px, giving 116 px. getHeight is 0 before layout, so early calls give
        // less padding.
        if (mMapFilter.getActiveFilters().size() > 0){
            // update list padding so filters button doesn't cover list items
            // get padding is equal to height with margins to filter button + filter indicator
            mFiltersIndicatorButton.setText(mMapFilter.getActiveFiltersString());
            mFilterHolder.setVisibility(View.VISIBLE);
            bottomPaddingPixels = mFilterButton.getHeight() + mFiltersIndicatorButton.getHeight();
            Log.e("filters", "1: " + mFilterButton.getHeight() + ", 2: " + mFiltersIndicatorButton.getMeasuredHeight());
        } else {
            // get padding is equal to height with margins to filter button
            bottomPaddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics) + mFilterButton.getHeight();
            Log.e("filters", "3: " + bottomPaddingPixels);
            mFilterHolder.setVisibility(View.INVISIBLE);
        }

        getListView().setPadding(getListView().getPaddingLeft(), getListView().getPaddingTop(), getListView().getPaddingRight(), bottomPaddingPixels);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the parent stops delivering data to this
        // fragment.
        mInterface.unregister(this);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // The keyboard is hidden through the focused view's window token; with nothing focused the
        // call is skipped.
        if (getActivity().getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Gets called when there is new data to be displayed
     *
     * @param restaurants the restaurants to display
     */
    @Override
    public void onDataUpdated(Restaurant[] restaurants) {
        // The new array becomes the filtering source; the indicator is refreshed first so padding
        // matches the active filters.
        mRestaurants = restaurants;
        ArrayList<Restaurant> filteredRestaurants = filterOutRestaurants();
        showFilterIndicator();
        updateList(filteredRestaurants.toArray(new Restaurant[filteredRestaurants.size()]));
    }
}
