/*
 * Reply to sending a code: a success flag, whether a voucher was activated, a congratulation
 * header and body, an image id, a share code, a message and a campaign flag. Jackson builds it
 * through the empty constructor and fills the fields by property name, ignoring unknown keys.
 * Android moves it as a Parcelable through writeToParcel and the Parcel constructor, which must
 * agree on one field order.
 */
package mcdonalds.model.campaign.fortyyears;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendCodeResponse implements Parcelable {

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("didActivateVoucher")
    private boolean didActivateVoucher;

    @JsonProperty("congratsHeader")
    private String congratsHeader;

    @JsonProperty("congratsBody")
    private String congratsBody;

    @JsonProperty("imageID")
    private String imageID;

    @JsonProperty("shareCode")
    private String shareCode;

    @JsonProperty("message")
    private String message;

    @JsonProperty("campaignActive")
    private boolean campaignActive;


    @JsonIgnore
    public boolean getOk() {
        return ok;
    }

    /**
     * Returns the didActivateVoucher JSON value under a different getter name.
     */
    @JsonIgnore
    public boolean getVoucherActivated() {
        return didActivateVoucher;
    }

    @JsonIgnore
    public String getCongratsHeader() {
        return congratsHeader;
    }

    @JsonIgnore
    public String getCongratsBody() {
        return congratsBody;
    }

    @JsonIgnore
    public String getImageId() {
        return imageID;
    }

    @JsonIgnore
    public String getShareCode() {
        return shareCode;
    }

    @JsonIgnore
    public String getMessage() {
        return message;
    }


    @JsonIgnore
    @Override
    public int describeContents() {

        return 0;
    }

    @JsonIgnore
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Layout is ok, didActivateVoucher, then the five strings from congratsHeader to message,
        // then campaignActive last. Booleans go out as the ints 1 or 0.
        dest.writeInt(ok ? 1 : 0);
        dest.writeInt(didActivateVoucher ? 1 : 0);
        dest.writeString(congratsHeader);
        dest.writeString(congratsBody);
        dest.writeString(imageID);
        dest.writeString(shareCode);
        dest.writeString(message);
        dest.writeInt(campaignActive ? 1 : 0);
    }


    /**
     * Must read in the order writeToParcel wrote. If campaignActive were read second, it would
     * take the slot written for didActivateVoucher, and every later field would shift.
     */
    @JsonIgnore
    public SendCodeResponse(Parcel in) {

        ok = in.readInt() == 1;
        didActivateVoucher = in.readInt() == 1;
        congratsHeader = in.readString();
        congratsBody = in.readString();
        imageID = in.readString();
        shareCode = in.readString();
        message = in.readString();
        // Read last because it was written after the five strings.
        campaignActive = in.readInt() == 1;
    }

    @JsonCreator
    public SendCodeResponse(){}


    /**
     * Arguments follow the same order as the parcel layout.
     */
    @JsonIgnore
    public SendCodeResponse(boolean ok, boolean didActivateVoucher, String congratsHeader, String congratsBody, String imageID,
                            String shareCode, String message, boolean campaignActive) {

        this.ok = ok;
        this.didActivateVoucher = didActivateVoucher;
        this.congratsHeader = congratsHeader;
        this.congratsBody = congratsBody;
        this.imageID = imageID;
        this.shareCode = shareCode;
        this.message = message;
        this.campaignActive = campaignActive;
    }

}
