package mcdonalds.restaurants.favourite;

import android.view.View;

import java.util.ArrayList;

import mcdonalds.core.lib.helpers.PreferenceHelper;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.list.McDonaldsRestaurantsListFragment;

public class McDonaldsRestaurantsFavouritesFragment extends McDonaldsRestaurantsListFragment {

    /**
     * Snapshot of every restaurant taken when updateList runs with an empty cache or after new data
     * replaced mRestaurants; the favourites filter always starts from this set, never from
     * mRestaurants, which it narrows to favourites.
     */
    Restaurant[] mAllRestaurants = null;

    /** The favourites array last written into mRestaurants by updateList. */
    private Restaurant[] mFavourites = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Does not call super, so the parent's updateList(mRestaurants) is not run; the list is
        // rebuilt from the full snapshot instead.
        if (isVisibleToUser){
            // when user switches to the tab
            updateList(mAllRestaurants);
            hideKeyboard();
        }
    }

    public void onResume(){
        super.onResume();
        TrackerService.trackView(getString(R.string.track_view_favourites_fragment));
    }

    @Override
    protected void updateList(Restaurant[] restaurants) {
        // keep the list of all restaurants
        // and override method to filter out favourites
        if (mAllRestaurants == null || mAllRestaurants.length == 0 || mRestaurants != mFavourites){
            // Taken while the cache is null or empty, or when mRestaurants no longer holds the
            // favourites set here, meaning new data was pushed into it.
            mAllRestaurants = mRestaurants;
        }

        // find favourites
        ArrayList<Restaurant> tmpFavourites = new ArrayList<Restaurant>();
        for(Restaurant res : mAllRestaurants){
            // A restaurant counts as favourite only if its unid is stored as true; missing keys
            // default to false.
            boolean isRestaurantFavourite = PreferenceHelper.getBoolean("mcdonaldslib_preferences_favourites", res.getUnid(), false);
            if(isRestaurantFavourite){
                res.setIsFavourite(true);
                tmpFavourites.add(res);
            } else
                res.setIsFavourite(false);
        }
        // mRestaurants must hold the favourites before super.updateList runs, because the parent
        // filters mRestaurants and ignores its argument.
        mRestaurants = mFavourites = tmpFavourites.toArray(new Restaurant[tmpFavourites.size()]);

        // in case filters have been updated, filter out favourite restaurants
        super.updateList(tmpFavourites.toArray(new Restaurant[tmpFavourites.size()]));
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Needs the view to exist; onActivityCreated is the caller, after onCreateView.
        View emptyView = getView().findViewById(R.id.empty_view);
        getListView().setEmptyView(emptyView);
    }

    /**
     * Create a new instance of the fragment
     *
     */
    public static McDonaldsRestaurantsFavouritesFragment newInstance(){
        McDonaldsRestaurantsFavouritesFragment favouritesFragment = new McDonaldsRestaurantsFavouritesFragment();
        return favouritesFragment;
    }

}
