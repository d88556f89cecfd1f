/*
 * Holds one shared set of restaurant map filters: two special ones (favourites and open now),
 * whose labels come from string resources, followed by the names the caller passes in.
 * initAvailableFilters builds that list and restores each item's on/off state from preferences,
 * keyed by its label. It then rebuilds the active subset and notifies listeners, which also writes
 * the states back. shouldBeFilteredOut tests a restaurant against every active filter. The filter
 * lists and listeners are static and shared by all callers, and the active list changes only when
 * updateActiveFilters runs.
 */
package mcdonalds.restaurants.map.filter;

import android.content.Context;

import java.util.ArrayList;

import mcdonalds.core.lib.helpers.PreferenceHelper;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.util.OnFilterChangedListener;

/**
 * Contains all the filter information.
 */
public class MapFilter {

    /**
     * Created lazily by getInstance, and later calls ignore their context, so the first context
     * given fixes the two special labels.
     */
    private static MapFilter sMapFilter;
    /**
     * Subset of mAvailableFilters whose items are on. It holds the same item objects and is
     * replaced whenever updateActiveFilters runs.
     */
    private static ArrayList<MapFilterItem> mActiveFilters = new ArrayList<MapFilterItem>();
    private static ArrayList<MapFilterItem> mAvailableFilters = new ArrayList<MapFilterItem>();
    private static ArrayList<OnFilterChangedListener> mOnFilterChangedListeners = new ArrayList<OnFilterChangedListener>();

    private String mFilterOpen;
    private String mFilterFavorite;

    public static MapFilter getInstance(Context context) {
        if (sMapFilter == null) {
            sMapFilter = new MapFilter(context);
        }
        return sMapFilter;
    }

    private MapFilter(Context context) {
        // These labels are both the display text and the keys that shouldBeFilteredOut compares
        // against, so a passed-in name equal to either label is treated as that special filter.
        mFilterOpen = context.getString(R.string.restaurant_filters_dialog_filter_open_now);
        mFilterFavorite = context.getString(R.string.restaurant_filters_dialog_filter_favourites);
    }

    /**
     * Initializes the available filter items.
     */
    public void initAvailableFilters(String[] filterNames) {
        // Replacing the list drops earlier items and their in-memory states; applySavedFilters
        // brings the states back from preferences.
        mAvailableFilters = new ArrayList<MapFilterItem>();
        MapFilterItem favourite = new MapFilterItem(mFilterFavorite);
        mAvailableFilters.add(favourite);
        MapFilterItem isOpen = new MapFilterItem(mFilterOpen);
        mAvailableFilters.add(isOpen);

        for (int i = 0; i < filterNames.length; i++) {
            MapFilterItem filter = new MapFilterItem(filterNames[i]);
            mAvailableFilters.add(filter);
        }
        // Saved states must be applied before the active list is rebuilt. reportFilterChange then
        // saves every item, so a name never seen before is stored as off.
        applySavedFilters();
        updateActiveFilters();

        // Notify listeners of the restored filter states
        reportFilterChange();
    }


    /*
     * We need to apply filters we have stored in settings.
     */
    private void applySavedFilters() {
        for (int i = 0; i < mAvailableFilters.size(); i++) {
            MapFilterItem filter = mAvailableFilters.get(i);
            // The key is the label text, so a label that differs from the stored one (another
            // locale, for instance) starts from false.
            boolean filterSaved = PreferenceHelper.getBoolean("mcdonaldslib_preferences_filters", filter.getFilterText(), false);
            filter.setIsOn(filterSaved);
        }
    }

    /**
     * Loops through all filters and populates the active filters.
     */
    public void updateActiveFilters() {
        // A new list rather than clear(), so a list already returned by getActiveFilters keeps its
        // old contents.
        mActiveFilters = new ArrayList<MapFilterItem>();

        for (int i = 0; i < mAvailableFilters.size(); i++) {
            if (mAvailableFilters.get(i).isOn()) {
                mActiveFilters.add(mAvailableFilters.get(i));
            }
        }
    }

    /**
     * Returns active filters as a string.
     */
    public String getActiveFiltersString() {
        String filtersString = "";

        for (int i = 0; i < mActiveFilters.size(); i++) {
            // Example: active "Drive" and "WiFi" give "Drive, WiFi, ", which is trimmed to "Drive,
            // WiFi".
            filtersString += mActiveFilters.get(i).getFilterText() + ", ";
        }
        // Get rid of ", " at the end
        if (filtersString.length() > 1) {
            // With no active filters the string stays "", and the length check skips the trim.
            filtersString = filtersString.substring(0, filtersString.length() - 2);
        }
        return filtersString;
    }

    /**
     * Checks for all the active filters if it should be filtered out or not.
     * Filters can either be:
     * - special (favourite, open)
     * - regular filters, matched against the restaurant's features
     */
    public boolean shouldBeFilteredOut(String[] features, Restaurant restaurant) {
        // Every active filter must pass. A restaurant is kept only if it is open when open-now is
        // active, a favourite when favourites is active, and its features contain each other
        // active name exactly (case-sensitive). Example: with open-now and "Drive" active, a
        // closed restaurant offering "Drive" returns true. No active filters returns false.
        boolean toBeFilteredOut = false;

        for (int i = 0; i < mActiveFilters.size(); i++) {
            if (mActiveFilters.get(i).getFilterText().equals(mFilterOpen)) {
                if (!restaurant.isOpen()) {
                    toBeFilteredOut = true;
                }
                // SPECIAL SELECTION
            } else if (mActiveFilters.get(i).getFilterText().equals(mFilterFavorite)) {
                if (!restaurant.isFavourite()) {
                    toBeFilteredOut = true;
                }
                // REGULAR FILTERS
            } else {
                boolean supported = false;
                // features must be non-null whenever a regular filter is active.
                for (String feature : features) {
                    if (feature.equals(mActiveFilters.get(i).getFilterText())) {
                        supported = true;
                    }
                }
                if (!supported) {
                    toBeFilteredOut = true;
                }
            }
        }
        return toBeFilteredOut;
    }

    public void addFilterChangedListener(OnFilterChangedListener onFilterChangedListener) {
        mOnFilterChangedListeners.add(onFilterChangedListener);
    }

    public void removeAllFilterChangedListeners() {
        mOnFilterChangedListeners.clear();
    }

    /**
     * Notifies all listeners of a filter change and saves the filter states.
     */
    public static void reportFilterChange() {
        // Listeners run before the states are saved. A listener must not add or remove listeners
        // here, because the for-each iterator would then throw.
        for (OnFilterChangedListener listener : mOnFilterChangedListeners) {
            listener.filterChanged();
        }
        saveFilters();
    }

    private static void saveFilters() {
        for (int i = 0; i < mAvailableFilters.size(); i++) {
            // Every available item is written, including those that are off.
            PreferenceHelper.putBoolean("mcdonaldslib_preferences_filters", mAvailableFilters.get(i).getFilterText(), mAvailableFilters.get(i).isOn());
        }
    }

    public ArrayList<MapFilterItem> getActiveFilters() {
        // Live list: later setIsOn calls on its items show through, but adding or removing items
        // does not.
        return mActiveFilters;
    }

    public ArrayList<MapFilterItem> getAvailableFilters() {
        return mAvailableFilters;
    }

    /**
     * Clears and saves every state, but unlike reportFilterChange it notifies no listeners.
     */
    public void resetFilters() {
        for (int i = 0; i < mAvailableFilters.size(); i++) {
            mAvailableFilters.get(i).setIsOn(false);
        }
        updateActiveFilters();
        saveFilters();
    }
}
