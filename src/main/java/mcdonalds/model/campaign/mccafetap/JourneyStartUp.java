/*
 * Status reply holding a success flag, a message, voucher and campaign flags, sign-up state and an
 * integer timeOut. Jackson reads it from JSON through the empty constructor, or it can be built
 * directly with the six-argument constructor.
 */
package mcdonalds.model.campaign.mccafetap;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JourneyStartUp {

    /**
     * The argument cancreateVoucher, with a lower-case c, fills canCreateVoucher. Argument order
     * is ok, message, voucher flag, campaign flag, sign-up flag, timeOut.
     */
    @JsonIgnore
    public JourneyStartUp(boolean ok, String message, boolean cancreateVoucher, boolean campaignActive, boolean hasSignedUp, int timeOut) {

        this.ok = ok;
        this.message = message;
        this.canCreateVoucher = cancreateVoucher;
        this.campaignActive = campaignActive;
        this.hasSignedUp = hasSignedUp;
        this.timeOut = timeOut;
    }

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("message")
    private String message;

    @JsonProperty("canCreateVoucher")
    private boolean canCreateVoucher;

    @JsonProperty("campaignActive")
    private boolean campaignActive;

    @JsonProperty("hasSignedUp")
    private boolean hasSignedUp;

    /**
     * This class gives timeOut no unit. It stays 0 when the JSON leaves it out.
     */
    @JsonProperty("timeOut")
    private int timeOut;

    @JsonCreator
    public JourneyStartUp() {
    }


    @JsonIgnore
    public boolean getOk() {
        return ok;
    }

    @JsonIgnore
    public String getMessage() {
        return message;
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
    public boolean getHasSignedUp() {
        return hasSignedUp;
    }

    @JsonIgnore
    public int getTimeOut() {
        return timeOut;
    }

}
