/*
 * Binds the top-level "restaurantguide" object into RestaurantsAndFilters and exposes it through
 * getRestaurantGuide; other keys are skipped, and the getter returns null when that key is
 * missing.
 */
package mcdonalds.dataprovider.request.exait.feed;

import mcdonalds.model.restaurant.RestaurantsAndFilters;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestaurantsJsonFeed {

    @JsonProperty(value = "restaurantguide")
    private RestaurantsAndFilters restaurantguide;

    @JsonIgnore
    public RestaurantsAndFilters getRestaurantGuide() {
        return restaurantguide;
    }

    @Override
    public String toString() {
        return "RestaurantsJsonFeed [restaurantguide=" + restaurantguide + "]";
    }
}
