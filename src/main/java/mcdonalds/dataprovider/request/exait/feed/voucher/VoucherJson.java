/*
 * Maps one voucher entry of the offers feed. Jackson fills the IDs, validity text, expiry string,
 * coupon number, share texts and info URL from their JSON keys, and nests VoucherPageJson,
 * VoucherListJson and an array of VoucherControlJson for the page view, the list view and the
 * controls. Unknown keys are ignored, and absent ones stay null, or 0 for the coupon number.
 */
package mcdonalds.dataprovider.request.exait.feed.voucher;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherJson {

    @JsonProperty("promotionId")
    private String mPromotionId;

    @JsonProperty("infoUrl")
    private String infoUrl;

    /**
     * The share fields are public as well as exposed by getters, so code may read them either way;
     * each takes the value of the JSON key named in its annotation.
     */
    @JsonProperty("shareHeader")
    public String shareHeader;

    @JsonProperty("shareImageUrl")
    public String shareImageUrl;

    @JsonProperty("shareBody")
    public String shareBody;

    @JsonProperty("promotionGroupId")
    private String mPromotionGroupId;

    @JsonProperty("validText")
    private String mValidText;

    /**
     * Kept as the raw string from "expireOn"; nothing here parses it into a date.
     */
    @JsonProperty("expireOn")
    private String mExpireOn;

    /**
     * Filled from the JSON key "couponNumber" though returned by getLoyaltyCardNumber; as an int,
     * a missing key gives 0.
     */
    @JsonProperty("couponNumber")
    private int mLoyaltyCardNumber;

    @JsonProperty("pageAppearance")
    private VoucherPageJson mPage;

    @JsonProperty("listAppearance")
    private VoucherListJson mList;

    @JsonProperty("controls")
    private VoucherControlJson[] mControls;

    @JsonIgnore
    public VoucherListJson getList() {
        return mList;
    }

    @JsonIgnore
    public VoucherPageJson getPage() {
        return mPage;
    }

    @JsonIgnore
    public String getPromotionId() {
        return mPromotionId;
    }

    @JsonIgnore
    public String getPromotionGroupId() {
        return mPromotionGroupId;
    }

    @JsonIgnore
    public String getValidText() {
        return mValidText;
    }

    @JsonIgnore
    public String getExpireOn() {
        return mExpireOn;
    }

    @JsonIgnore
    public int getLoyaltyCardNumber() {
        return mLoyaltyCardNumber;
    }

    @JsonIgnore
    public VoucherControlJson[] getControls() {
        return mControls;
    }

    @JsonIgnore
    public String getShareHeader() {
        return shareHeader;
    }

    @JsonIgnore
    public String getShareBody() {
        return shareBody;
    }

    @JsonIgnore
    public String getShareImageUrl() {
        return shareImageUrl;
    }

    @JsonIgnore
    public String getInfoUrl() {
        return infoUrl;
    }
}
