package mcdonalds.model.campaign.regional;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A restaurant taking part in a regional campaign, one entry of the "restaurants" list. Unknown
 * JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionalCampaignRestaurant {

    @JsonProperty("rid")
    private String rid;

    @JsonProperty("name")
    private String name;

    @JsonIgnore
    public String getRid() {
        return rid;
    }

    @JsonIgnore
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RegionalCampaignRestaurant [rid=" + rid + ", name=" + name + "]";
    }
}
