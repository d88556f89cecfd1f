package mcdonalds.restaurants.util;

/**
 * Manages registering and triggering {@link OnRestaurantsLoadedCallbacks}
 */
public interface RestaurantLoaderCallbacks {

    /**
     * Register a {@link OnRestaurantsLoadedCallbacks}, so there will be notified when restaurants
     * were loaded
     *
     * @param callback that is called when restaurants were loaded
     */
    void register(OnRestaurantsLoadedCallbacks callback);

    /**
     * Unregister the previous registered {@link OnRestaurantsLoadedCallbacks}
     *
     * @param callback that should be removed
     */
    void unregister(OnRestaurantsLoadedCallbacks callback);
}
