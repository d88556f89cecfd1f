/*
 * Hosts the restaurant finder screen: a three-tab pager with map, list and favourites child
 * fragments, a hidden detail panel that slides in over the content, a filter dialog and an
 * action-bar search box. Restaurants are loaded through a loader. A successful result is stored in
 * the static mRestaurants array and pushed to every registered OnRestaurantsLoadedCallbacks
 * listener. Child fragments report back through the callback interfaces this class implements, and
 * it coordinates the others: marker clicks show the detail panel, panel state changes slide the
 * tab bar and move the selected pin, and confirmed filters refresh all three tabs. Searches from
 * the search box or from the activity's intent start SearchActivity for a result, and the
 * restaurant it yields is shown on the map tab.
 */
package mcdonalds.restaurants;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.model.google.Place;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.detail.RestaurantDetailViewFragment;
import mcdonalds.restaurants.favourite.McDonaldsRestaurantsFavouritesFragment;
import mcdonalds.restaurants.list.McDonaldsRestaurantsListFragment;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.map.fragment.FilterFragment;
import mcdonalds.restaurants.map.fragment.McDonaldsRestaurantsMapFragment;
import mcdonalds.restaurants.map.util.MapCalculationsUtils;
import mcdonalds.restaurants.network.RestaurantService;
import mcdonalds.restaurants.network.loader.LoaderResult;
import mcdonalds.restaurants.network.loader.RestaurantsLoader;
import mcdonalds.restaurants.search.SearchActivity;
import mcdonalds.restaurants.util.OnRestaurantsLoadedCallbacks;
import mcdonalds.restaurants.util.RestaurantLoaderCallbacks;

/**
 * This instance is handed to the map, list, favourites, detail and filter fragments and to the
 * SearchView, so their events all arrive here.
 */
public class RestaurantsFragment extends BaseFragment implements McDonaldsRestaurantsMapFragment.RestaurantsMapCallback,
                                                                 RestaurantDetailViewFragment.RestaurantDetailCallback,
                                                                 FilterFragment.FilterCallback,
                                                                 SearchView.OnQueryTextListener,
                                                                 McDonaldsRestaurantsListFragment.RestaurantsListCallbacks,
                                                                 RestaurantLoaderCallbacks {

    private static final String TAG = "RESTAURANTS_FRAGMENT";

    /**
     * Argument key under which newInstance stores the restaurant id that initTabHost later passes
     * to the map fragment.
     */
    private static final String RESTAURANT_BUNDLE_ARGUMENT = "RESTAURANT_BUNDLE_ARGUMENT";

    /**
     * Request code for both search launches; onActivityResult only handles results with this code
     * and forwards any other code to super.
     */
    public static final int SEARCH_REQUEST_CODE = 101;

    private RestaurantDetailViewFragment mRestaurantDetailViewFragment;

    private ViewPager mViewPager;

    private McDonaldsRestaurantsMapFragment mRestaurantsMapFragment;
    private McDonaldsRestaurantsListFragment mRestaurantsListFragment;
    private McDonaldsRestaurantsFavouritesFragment mFavouritesListFragment;

    private TabHost mTabHost;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Static, so it is shared by every instance of this fragment; it stays null until the first
     * successful load and is set back to null in onDestroyView.
     */
    public static Restaurant[] mRestaurants;

    private MapFilter mMapFilter;

    // set on start and after a search result, so the activity's search intent is not handled again
    private boolean mIsRestarted;

    //SearchView
    private SearchView mSearchView;

    /**
     * Filled through register and unregister; each successful load calls every entry, and a
     * listener added twice is called twice.
     */
    private ArrayList<OnRestaurantsLoadedCallbacks> mOnRestaurantsLoadedCallbacks = new ArrayList<OnRestaurantsLoadedCallbacks>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Without this flag the framework never calls onCreateOptionsMenu, so the search item
        // would not be set up.
        setHasOptionsMenu(true);
        initFilters();
        super.onCreate(savedInstanceState);
    }

    /**
     * Forwards a VIEW or SEARCH intent to SearchActivity only while mIsRestarted is false. onStart
     * and onActivityResult set the flag, so the next resume skips the intent and only clears it; a
     * resume that follows a plain pause sees false and launches the search.
     */
    private void handleSearchIntent(final Intent intent) {
        if ((Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEARCH.equals(intent.getAction())) && !mIsRestarted) {
            // pass the suggested restaurant id and the query on to the search activity
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            // The suggestion's extra data is copied only when present, while the query is always
            // copied, even when it is null.
            String restId = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
            if (restId != null) {
                searchIntent.putExtra(SearchManager.EXTRA_DATA_KEY, restId);
            }
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchIntent.putExtra(SearchManager.QUERY, query);
            startActivityForResult(searchIntent, SEARCH_REQUEST_CODE);
        }

        // Cleared on every call, so a skip set by onStart or onActivityResult lasts for exactly
        // one resume.
        mIsRestarted = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        handleSearchIntent(getActivity().getIntent());

        //Log event
        TrackerService.trackView(getString(R.string.track_view_mapactivity));
    }

    @Override
    public void onStart() {
        // Set before super so that the onResume which follows skips the activity's search intent.
        mIsRestarted = true;
        super.onStart();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflated with a null parent, so no layout params from the container are applied to the
        // root view.
        View rootView = inflater.inflate(R.layout.fragment_restaurants, null);

        initTabHost(rootView);
        addRestaurantDetail();

        // With id 0 the LoaderManager reuses an existing loader instead of starting a new one,
        // while a new callback object is created each time the view is made.
        getLoaderManager().initLoader(0, null, new RestaurantsLoaderCallback());

        return rootView;
    }

    private void initFilters() {
        mMapFilter = MapFilter.getInstance(getActivity());
        // Drops every filter-changed listener the MapFilter from getInstance holds, so listeners
        // attached earlier are no longer called.
        mMapFilter.removeAllFilterChangedListeners(); // clear all listeners
    }

    private void initTabHost(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);

        mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        // A TabHost found by id must have setup called before any tab is added.
        mTabHost.setup();
        // The tab widget's tag records the bar state: non-null means visible or sliding in, null
        // means hidden or sliding out. It starts non-null because the bar begins visible.
        mTabHost.getTabWidget().setTag(new Object());

        // May be null; every route in RestaurantsModule creates this fragment with a null id, and
        // the map fragment receives it unchanged.
        String restaurantId = getArguments().getString(RESTAURANT_BUNDLE_ARGUMENT);
        mRestaurantsMapFragment = McDonaldsRestaurantsMapFragment.newInstance(restaurantId);
        mRestaurantsMapFragment.setRestaurantsMapCallback(this);

        mRestaurantsListFragment = McDonaldsRestaurantsListFragment.newInstance();
        mRestaurantsListFragment.setRestaurantsListItemSelectedListener(this);

        mFavouritesListFragment = McDonaldsRestaurantsFavouritesFragment.newInstance();
        mFavouritesListFragment.setRestaurantsListItemSelectedListener(this);

        // The three child fragments are built above, and page titles 0 to 2 name the tabs added
        // below in the same order.
        mSectionsPagerAdapter = new SectionsPagerAdapter(mRestaurantsMapFragment, mRestaurantsListFragment, mFavouritesListFragment,
                getActivity(), getChildFragmentManager(), mTabHost, mViewPager);

        // tabs with custom indicator views
        TabHost.TabSpec spec1 = mTabHost.newTabSpec((String) mSectionsPagerAdapter.getPageTitle(0));
        // Each title is used both as the TabSpec tag and as the text of the custom indicator from
        // getTabIndicator.
        spec1.setIndicator(getTabIndicator((String) mSectionsPagerAdapter.getPageTitle(0)));
        // Tab 0 is the map; onItemSelected and onActivityResult select it with setCurrentTab(0)
        // before showing a restaurant.
        mSectionsPagerAdapter.addTab(spec1, McDonaldsRestaurantsMapFragment.class, null);

        TabHost.TabSpec spec2 = mTabHost.newTabSpec((String) mSectionsPagerAdapter.getPageTitle(1));
        spec2.setIndicator(getTabIndicator((String) mSectionsPagerAdapter.getPageTitle(1)));
        mSectionsPagerAdapter.addTab(spec2, McDonaldsRestaurantsListFragment.class, null);

        TabHost.TabSpec spec3 = mTabHost.newTabSpec((String) mSectionsPagerAdapter.getPageTitle(2));
        spec3.setIndicator(getTabIndicator((String) mSectionsPagerAdapter.getPageTitle(2)));
        mSectionsPagerAdapter.addTab(spec3, McDonaldsRestaurantsFavouritesFragment.class, null);
    }

    /**
     * Inflates a new tab_layout view for each tab and sets the given title on its textView;
     * nothing is cached.
     */
    private View getTabIndicator(String title) {
        View view = View.inflate(getActivity(), R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

    /**
     * The id is placed in the arguments Bundle, which the framework restores when it re-creates
     * the fragment, so initTabHost can still read it.
     */
    public static RestaurantsFragment newInstance(final String restaurant) {

        RestaurantsFragment rf = new RestaurantsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RESTAURANT_BUNDLE_ARGUMENT, restaurant);
        rf.setArguments(bundle);

        return rf;
    }

    /**
     * Adds a new detail panel, hidden, to restaurant_content_view through the parent
     * FragmentManager. An earlier detail fragment with the same tag is removed in the same
     * transaction, so re-creating the view leaves one panel. commitAllowingStateLoss lets the
     * commit run after state was saved, though the change is then missing from that saved state.
     */
    private void addRestaurantDetail() {

        mRestaurantDetailViewFragment = RestaurantDetailViewFragment.newInstance();
        mRestaurantDetailViewFragment.setRestaurantDetailCallback(this);

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // The tag is the class's toString, for example "class
        // mcdonalds.restaurants.detail.RestaurantDetailViewFragment".
        Fragment previousDetail = getFragmentManager().findFragmentByTag(RestaurantDetailViewFragment.class.toString());
        if (previousDetail != null) {
            ft.remove(previousDetail);
        }
        ft.add(R.id.restaurant_content_view, mRestaurantDetailViewFragment, RestaurantDetailViewFragment.class.toString());
        // Stays hidden until a marker is clicked; onMarkerClicked uses isHidden to decide whether
        // to animate it in.
        ft.hide(mRestaurantDetailViewFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onMarkerClicked(final Location myLocation, final Restaurant restaurant) {

        // The restaurant is set on every click; if the panel is already visible the content is
        // swapped with no new transaction or back-stack entry.
        mRestaurantDetailViewFragment.setRestaurant(restaurant);

        if (mRestaurantDetailViewFragment.isHidden()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            ft.setCustomAnimations(R.anim.slide_in_from_down_anim, R.anim.slide_out_to_up_anim, -1, R.anim.slide_out_to_down_anim);
            ft.show(mRestaurantDetailViewFragment);
            // This named entry lets the back key or onFinishRequest pop the show, which hides the
            // panel again using the pop-exit animation.
            ft.addToBackStack("popable");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onFilterButtonClicked() {
        //Log event
        TrackerService.trackEvent(getString(R.string.event_category_main_app),
                getString(R.string.event_action_restaurant_filter_pressed),
                getString(R.string.track_view_mapactivity),
                (long) 0);

        //Move selected pin down
        mRestaurantsMapFragment.moveDownSelectedPin();

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // The dialog reports through onOk, onCancel and onFiltersRemoved; "dialog" is its tag in
        // the fragment manager.
        FilterFragment filterFragment = FilterFragment.newInstance();
        filterFragment.setFilterCallback(this);
        filterFragment.show(ft, "dialog");
    }

    @Override
    public void onFiltersRemoved() {
        // Resets, then reuses onOk so cleared filters reach all three tabs the same way confirmed
        // ones do.
        mMapFilter.resetFilters();
        onOk();
    }

    @Override
    public void onFinishRequest() {

        // hide detail fragment
        if (mRestaurantDetailViewFragment != null && !mRestaurantDetailViewFragment.isHidden()) {
            // Popping inclusively to the "popable" entry reverts the show transaction; this runs
            // only while the panel is visible.
            getFragmentManager().popBackStack("popable", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // unselect pin
        mRestaurantsMapFragment.unselectPins();
        // The pin is unselected first, then moved down, and the tab bar is brought back.
        mRestaurantsMapFragment.moveDownSelectedPin();
        showTabs();
    }

    @Override
    public void onPanelCollapsed() {
        // A collapsed panel no longer covers the tabs, so the bar slides back in and the pin
        // returns to its lower position.
        showTabs();
        //Move selected pin when-panel collapsed - move down again
        mRestaurantsMapFragment.moveDownSelectedPin();
    }

    @Override
    public void onPaneExpanded() {
        Log.d("McdTest", "on panel expanded called for hide tabs");
        hideTabs();
    }

    @Override
    public void onPanelAnchored() {
        // Anchoring hides the tab bar and moves the selected pin up, the reverse of
        // onPanelCollapsed.
        hideTabs();
        //Move selected pin when panel- anchored - move up
        mRestaurantsMapFragment.moveUpSelectedPin();
    }

    @Override
    public void onPanelHeightListener(final int topPanelHeight) {
        // The map fragment exists only after initTabHost has run in onCreateView; before that no
        // padding is set.
        if (mRestaurantsMapFragment != null) {
            mRestaurantsMapFragment.setGoogleMapPadding(topPanelHeight);
        }
    }

    /**
     * Slides the bar in only when it is GONE and its tag is null. It turns VISIBLE as the
     * animation starts, and setting the tag at once makes a repeat call during the slide a no-op.
     */
    private void showTabs() {
        if (mTabHost.getTabWidget().getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_up_anim);
            if (mTabHost.getTabWidget().getTag() == null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mTabHost.getTabWidget().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mTabHost.getTabWidget().startAnimation(animation);
                mTabHost.getTabWidget().setTag(new Object());
            }
        }
    }

    /**
     * Slides the bar out only when it is VISIBLE and its tag is non-null. The tag is cleared at
     * once but the bar turns GONE only at animation end, so during the slide a second hideTabs is
     * stopped by the null tag and showTabs by the VISIBLE state.
     */
    private void hideTabs() {
        if (mTabHost.getTabWidget().getVisibility() == View.VISIBLE) {
            Log.d("McdTest", "hiding tabs");
            if (mTabHost.getTabWidget().getTag() != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_up_anim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTabHost.getTabWidget().setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mTabHost.getTabWidget().startAnimation(animation);
                mTabHost.getTabWidget().setTag(null);
            }
        }
    }

    @Override
    public void onOk() {
        // The filter's active set is updated first, so each of the three fragments sees the new
        // state when told filters changed.
        mMapFilter.updateActiveFilters();
        mRestaurantsMapFragment.filtersUpdated();
        mRestaurantsListFragment.filtersUpdated();
        mFavouritesListFragment.filtersUpdated();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Items are clicked in RestaurantsListFragment
     */
    @Override
    public void onItemSelected(final Restaurant restaurant) {
        // Switches to tab 0, the map, then asks it to display the selected restaurant by its id.
        mSectionsPagerAdapter.setCurrentTab(0);
        mRestaurantsMapFragment.displayRestaurant(restaurant.getRid());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.restaurants, menu);

        // Associate searchable configuration with the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view is read through MenuItemCompat because the menu item uses the support
        // SearchView.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setIconified(true);

        // setup searchview
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(this);
        }

        // Searchable info comes from the host activity's component, so suggestion clicks launch
        // that activity's search intent, which handleSearchIntent reads on resume.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        customizeSearchView(mSearchView);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only the search item is tracked; every item, including search, still goes to super.
        if (item.getItemId() == R.id.action_search) {
            TrackerService.trackEvent(getString(R.string.event_category_main_app),
                    getString(R.string.event_action_restaurant_search),
                    getString(R.string.track_view_mapactivity),
                    (long) 0);
        }

        return super.onOptionsItemSelected(item);
    }

    private void customizeSearchView(final SearchView searchView) {

        /* SearchView customization so it fits to mcdonalds template */
        View searchEditText = searchView.findViewById(R.id.search_src_text);

        // white text color and IME_ACTION_SEARCH
        if (searchEditText != null) {
            ((TextView) searchEditText).setTextColor(getResources().getColor(R.color.Mcdonalds_White));
            ((TextView) searchEditText).setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            // change the icon-backgrounds
            searchView.findViewById(R.id.search_plate).getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.Mcdonalds_White),
                            PorterDuff.Mode.SRC_IN));

            // The hint color changes only when the configuration has the CFColorRed feature; the
            // cast requires the application context to implement McdonaldsDataProvider.
            if (((McdonaldsDataProvider) getActivity().getApplicationContext()).getConfiguration().hasFeature(McdonaldsFeature.CFColorRed)) {
                ((TextView) searchEditText).setHintTextColor(getResources().getColor(R.color.Mcdonalds_White));
            }
        }
    }

    /**
     * Returning true marks the query as handled, so SearchView fires no search intent of its own;
     * SearchActivity is started for a result instead.
     */
    @Override
    public boolean onQueryTextSubmit(final String query) {
        // close searchview and keyboard
        mSearchView.onActionViewCollapsed();
        hideKeyboard();

        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra(SearchManager.QUERY, query);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);

        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Returning false leaves text changes to SearchView's default handling.
        return false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // close searchview and keyboard
        mSearchView.onActionViewCollapsed();
        hideKeyboard();

        // react to search
        if (requestCode == SEARCH_REQUEST_CODE) {

            mIsRestarted = true; // skip the search intent on the next resume

            Restaurant closestRestaurant = null;

            // Result code 1001 carries a Place under PLACE_EXTRAS, which is matched against the
            // loaded mRestaurants to pick the closest restaurant; 2002 carries a Restaurant
            // directly; any other code leaves closestRestaurant null and nothing is shown.
            switch (resultCode) {
                case 1001: {
                    Place place = data.getParcelableExtra("PLACE_EXTRAS");
                    closestRestaurant = MapCalculationsUtils.getClosestRestaurant(place, mRestaurants);
                    break;
                }
                case 2002: {
                    closestRestaurant = data.getParcelableExtra("RESTAURANT_EXTRAS");
                    break;
                }
                default: {
                }
            }

            if (closestRestaurant != null) {
                mSectionsPagerAdapter.setCurrentTab(0);
                mRestaurantsMapFragment.displayRestaurant(closestRestaurant.getRid());

                // connect searched restaurant to current loaded restaurants
                RestaurantsLoader.updateSearchedRestaurant(closestRestaurant);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the static array and the map location means a later view starts with no
        // restaurants until its own load delivers.
        mRestaurants = null;
        RestaurantService.setMapLocation(null);
        super.onDestroyView();
    }

    /**
     * An inner class so it can reach the fragment's activity, mRestaurants and the listener list;
     * onCreateView makes a new one for each view.
     */
    private class RestaurantsLoaderCallback implements LoaderManager.LoaderCallbacks<LoaderResult<Restaurant[]>> {

        private RestaurantsLoader mLoader;

        @Override
        public Loader<LoaderResult<Restaurant[]>> onCreateLoader(final int id, final Bundle bundle) {
            // mLoader is set here only; the framework takes the returned loader and delivers
            // results to onLoadFinished.
            mLoader = new RestaurantsLoader(getActivity());
            return mLoader;
        }

        @Override
        public void onLoadFinished(final Loader<LoaderResult<Restaurant[]>> loader,
                                   final LoaderResult<Restaurant[]> loaderResult) {
            Log.d("RestaurantsLoaderCallback", "onLoadFinished(Restaurant[])");
            // A null result counts as failure: the dialog shows the loader's error code, and its
            // refresh action calls onContentChanged, which makes a started loader load again and
            // deliver to this method.
            if (loaderResult.getResult() == null) {

                McdonaldsErrorDialog dialog = new McdonaldsErrorDialog(getActivity(),
                        new McdonaldsErrorDialog.OnMcdonaldsErrorListener() {
                            @Override
                            public void onRefresh() {
                                loader.onContentChanged();
                            }

                            @Override
                            public void onCanceled(final boolean backPressed) {
                            }
                        });
                //Show error screen
                dialog.setErrorCode(loaderResult.getErrorCode());
                dialog.show();
            } else {

                // Stored in the static field so that onActivityResult can search these restaurants
                // for the one closest to a place.
                mRestaurants = loaderResult.getResult();

                // Listeners are called in the order they were registered, each with the same
                // array.
                for (OnRestaurantsLoadedCallbacks onRestaurantsLoadedCallbacks : mOnRestaurantsLoadedCallbacks) {
                    onRestaurantsLoadedCallbacks.onDataUpdated(mRestaurants);
                }
            }
        }

        @Override
        public void onLoaderReset(final Loader<LoaderResult<Restaurant[]>> loader) {
        }
    }

    @Override
    public void register(OnRestaurantsLoadedCallbacks onRestaurantsLoadedCallbacks) {
        // Appends without checking, so the same listener can be added more than once.
        mOnRestaurantsLoadedCallbacks.add(onRestaurantsLoadedCallbacks);
    }

    @Override
    public void unregister(OnRestaurantsLoadedCallbacks onRestaurantsLoadedCallbacks) {
        // Removes only the first matching entry; a listener that was never added is ignored.
        mOnRestaurantsLoadedCallbacks.remove(onRestaurantsLoadedCallbacks);
    }
}
