package mcdonalds.model.restaurant;

import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Representation for the restaurant list reply from the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestaurantsAndFilters {

    /**
     * Filters array sent from the server.
     */
    @JsonProperty("filters")
    private String[] filters;

    /**
     * Array with all found restaurants.
     */
    @JsonProperty("restaurants")
    private Restaurant[] restaurants;

    /**
     * Gets all restaurants
     * @return array with all restaurants
     */
    @JsonIgnore
    public Restaurant[] getRestaurants(){
        return restaurants;
    }

    @JsonIgnore
    public String[] getFilters(){
        return filters;
    }

    @Override
    public String toString() {
        return "RestaurantsAndFilters [filters=" + Arrays.toString(filters)
                + ", restaurants=" + Arrays.toString(restaurants) + "]";
    }

    /**
     * Set the array of filters.
     * @param filters representing all filters
     */
    @JsonIgnore
    public void setFilters(String[] filters){
        this.filters = filters;
    }

    /**
     * Converts the list into an array with its current contents; a null list throws.
     */
    public void setRestaurants(ArrayList<Restaurant> restaurants) {
        this.restaurants = restaurants.toArray(new Restaurant[restaurants.size()]);
    }
}
