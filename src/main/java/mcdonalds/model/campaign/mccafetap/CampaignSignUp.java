/*
 * Sign-up reply read from JSON by Jackson, giving a success flag and an action string. Unknown
 * keys are ignored.
 */
package mcdonalds.model.campaign.mccafetap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignSignUp {

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("action")
    private String action;


    @JsonIgnore
    public boolean getOk() {
        return ok;
    }

    @JsonIgnore
    public String getAction() {
        return action;
    }

}
