/*
 * Holds the top-level JSON object of the regional campaign restaurant response. Jackson fills the
 * private list from the "restaurants" key and skips any other keys.
 */
package mcdonalds.dataprovider.request.exait.campaign.regionalrestaurant;

import java.util.ArrayList;

import mcdonalds.model.campaign.regional.RegionalCampaignRestaurant;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionalCampaignRestaurantsJsonFeed {

    @JsonProperty(value = "restaurants")
    private ArrayList<RegionalCampaignRestaurant> restaurants;

    @JsonIgnore
    public ArrayList<RegionalCampaignRestaurant> getRestaurants() {
        // Returns null when the JSON had no "restaurants" key, since nothing else assigns the
        // field.
        return restaurants;
    }

    @Override
    public String toString() {
        return "RestaurantsJsonFeed [restaurants=" + restaurants + "]";
    }
}
