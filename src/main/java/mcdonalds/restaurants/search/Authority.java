package mcdonalds.restaurants.search;

/**
 * This is needed for some of the clases that we are extending of android.
 */
public class Authority {
    /**
     * Must match the authority the suggestion provider is declared under, or saved recent queries
     * and suggestions will not meet.
     */
    public static String AUTHORITY ="mcdonalds.uk.restaurants.search.RestaurantsSuggestionProvider";
}
