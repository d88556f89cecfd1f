/*
 * Campaign status reply with four flags and a message, read from JSON by Jackson through the empty
 * constructor and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep one field order: ok, campaignActive, hasActiveVoucher, hasSignedUp, then
 * message.
 */
package mcdonalds.model.campaign.fortyyears;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JourneyStartModel implements Parcelable {

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("campaignActive")
    private boolean campaignActive;

    @JsonProperty("hasActiveVoucher")
    private boolean hasActiveVoucher;

    @JsonProperty("hasSignedUp")
    private boolean hasSignedUp;

    @JsonProperty("message")
    private String message;


    @JsonIgnore
    public boolean getOk() {
        return ok;
    }

    @JsonIgnore
    public boolean getCampaignActive() {
        return campaignActive;
    }

    @JsonIgnore
    public boolean getHasActiveVoucher() {
        return hasActiveVoucher;
    }

    @JsonIgnore
    public boolean getHasSignedUp() {
        return hasSignedUp;
    }

    @JsonIgnore
    public String getMessage() {
        return message;
    }


    @JsonIgnore
    @Override
    public int describeContents() {

        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @JsonIgnore
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each boolean goes out as the int 1 or 0, and the reading constructor takes only 1 as
        // true.
        dest.writeInt(ok ? 1 : 0);
        dest.writeInt(campaignActive ? 1 : 0);
        dest.writeInt(hasActiveVoucher ? 1 : 0);
        dest.writeInt(hasSignedUp ? 1 : 0);
        dest.writeString(message);

    }

    /**
     * Reads back in the exact order writeToParcel wrote. Swapping any two reads makes each field
     * take the other's value, for example campaignActive taking ok.
     */
    @JsonIgnore
    public JourneyStartModel(Parcel par) {

        ok = par.readInt() == 1;
        campaignActive = par.readInt() == 1;
        hasActiveVoucher = par.readInt() == 1;
        hasSignedUp = par.readInt() == 1;
        message = par.readString();
    }

    /**
     * Jackson calls this and then sets the fields from their property names. Fields missing from
     * the JSON stay false or null.
     */
    @JsonCreator
    public JourneyStartModel(){}

    /**
     * Builds the reply directly, with arguments in the same order as the parcel layout.
     */
    @JsonIgnore
    public JourneyStartModel(boolean ok, boolean campaignActive, boolean hasActiveVoucher, boolean hasSignedUp, String message) {

        this.ok = ok;
        this.campaignActive = campaignActive;
        this.hasActiveVoucher = hasActiveVoucher;
        this.hasSignedUp = hasSignedUp;
        this.message = message;
    }

}
