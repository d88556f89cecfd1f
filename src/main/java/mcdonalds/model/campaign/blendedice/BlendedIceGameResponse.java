/*
 * Holds a reply about the blended ice game: a success flag, whether the user has signed up,
 * whether a voucher can be created or is already active, whether the campaign runs, and a message.
 * Jackson fills the fields by their @JsonProperty names and skips unknown keys. The getters are
 * only read accessors and add no extra JSON names.
 */
package mcdonalds.model.campaign.blendedice;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlendedIceGameResponse {

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("hasSignedUp")
    private boolean hasSignedUp;

    @JsonProperty("canCreateVoucher")
    private boolean canCreateVoucher;

    @JsonProperty("campaignActive")
    private boolean campaignActive;

    @JsonProperty("message")
    private String message;

    @JsonProperty("hasActiveVoucher")
    private boolean hasActiveVoucher;

    @JsonIgnore
    public boolean getHasSignedUp() {
        return hasSignedUp;
    }

    @JsonIgnore
    public boolean getCanCreateVoucher() {
        return canCreateVoucher;
    }

    @JsonIgnore
    public boolean getCampaignActive() {
        return campaignActive;
    }

    @JsonIgnore
    public String getMessage() {
        return message;
    }

    /**
     * Spelled getOK with a capital K, unlike the getOk readers in the other campaign models.
     */
    @JsonIgnore
    public boolean getOK() {
        return ok;
    }

    @JsonIgnore
    public boolean getHasActiveVoucher() {
        return hasActiveVoucher;
    }

    @Override
    public String toString() {
        // Meant for logging. ok and hasSignedUp are printed bare, while the other booleans and the
        // message are quoted.
        return "BlendedIceGameResponse{" +
                "ok=" + ok +
                ", hasSignedUp=" + hasSignedUp +
                ", canCreateVoucher='" + canCreateVoucher + '\'' +
                ", campaignActive='" + campaignActive + '\'' +
                ", message='" + message + '\'' +
                ", hasActiveVoucher='" + hasActiveVoucher + '\'' +
                '}';
    }
}
