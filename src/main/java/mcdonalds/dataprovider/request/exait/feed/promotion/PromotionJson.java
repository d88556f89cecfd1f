/*
 * Maps one promotion entry of the feed. Jackson fills the page appearance, promotion ID and
 * controls array from the "pageAppearance", "promotionId" and "controls" keys, nesting
 * PromotionPageJson and PromotionControlJson objects. Any key left out of the JSON stays null
 * here, so callers of the getters must handle null.
 */
package mcdonalds.dataprovider.request.exait.feed.promotion;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionJson {

    @JsonProperty("pageAppearance")
    private PromotionPageJson mPage;

    @JsonProperty("promotionId")
    private String mPromotionId;

    /**
     * Kept as an array; toString prints it through Arrays.toString, which yields "null" when the
     * key was absent.
     */
    @JsonProperty("controls")
    private PromotionControlJson[] mControls;

    @JsonIgnore
    public PromotionPageJson getPage() {
        return mPage;
    }

    @JsonIgnore
    public String getPromotionId() {
        return mPromotionId;
    }

    @JsonIgnore
    public PromotionControlJson[] getControls() {
        return mControls;
    }

    @Override
    public String toString() {
        return "PromotionJson{" +
                "mPage=" + mPage +
                ", mPromotionId='" + mPromotionId + '\'' +
                ", mControls=" + Arrays.toString(mControls) +
                '}';
    }
}
