package mcdonalds.restaurants.util;

import mcdonalds.model.restaurant.Restaurant;

/**
 * Callback that is used to notify when data is loaded
 */
public interface OnRestaurantsLoadedCallbacks {
    /**
     * return data update callback
     * @param restaurants
     */
    void onDataUpdated(Restaurant[] restaurants);
}
