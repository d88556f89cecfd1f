/*
 * Request body that names a restaurant; the value goes out under the JSON key favoriteRestaurant,
 * spelled differently from the class name.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ChangeFavouriteRestaurantData {
    @JsonProperty (value = "favoriteRestaurant")
    private String favoriteRestaurant;

    // The string is stored as given, with no check. A null leaves the field null, and Jackson then
    // writes it as a JSON null by default.
    public ChangeFavouriteRestaurantData(String favoriteRestaurant) {
        this.favoriteRestaurant = favoriteRestaurant;
    }

    public String getFavoriteRestaurant() {
        return favoriteRestaurant;
    }

    @Override
    public String toString() {
        return "ChangeFavouriteRestaurantData [favoriteRestaurant=" + favoriteRestaurant + "]";
    }
}
