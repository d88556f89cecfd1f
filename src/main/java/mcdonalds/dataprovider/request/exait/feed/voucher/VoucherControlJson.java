/*
 * Describes one control attached to a voucher, read by Jackson from the "controls" array of a
 * voucher entry: its type, caption, click URL, two image IDs, enabled and locked flags, and a day
 * count. The getters only return what was parsed, with no conversion.
 */
package mcdonalds.dataprovider.request.exait.feed.voucher;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherControlJson {


    /**
     * Primitive, so a missing "daysLeft" key reads as 0 rather than null; the two boolean flags
     * likewise default to false.
     */
    @JsonProperty("daysLeft")
    private int mDaysLeft;

    @JsonProperty("controlType")
    private String mControlType;

    @JsonProperty("isEnabled")
    private boolean mIsEnabled;

    @JsonProperty("clickUrl")
    private String mClickUrl;

    @JsonProperty("isLocked")
    private boolean mIsLocked;

    @JsonProperty("imageId")
    private String mFirstIconId;

    @JsonProperty("caption")
    private String mCaption;

    @JsonProperty("secondaryImageId")
    private String mSecondaryIconId;

    public String getControlType() {
        return mControlType;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public String getFirstIconId() {
        return mFirstIconId;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getSecondaryIconId() {
        return mSecondaryIconId;
    }

    public int getDaysLeft() {
        return mDaysLeft;
    }
}
