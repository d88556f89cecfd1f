/*
 * Holds one control of a promotion feed entry, a caption paired with a click URL, as read by
 * Jackson from the "controls" array of a promotion. Unknown JSON keys are skipped, and a key
 * absent from the JSON leaves its field null.
 */
package mcdonalds.dataprovider.request.exait.feed.promotion;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionControlJson {

    @JsonProperty("clickUrl")
    private String mClickUrl;

    @JsonProperty("caption")
    private String mCaption;

    @JsonIgnore
    public String getClickUrl() {
        return mClickUrl;
    }

    @JsonIgnore
    public String getCaption() {
        return mCaption;
    }

    @Override
    public String toString() {
        return "PromotionJsonControl{" +
                "mClickUrl='" + mClickUrl + '\'' +
                ", mCaption='" + mCaption + '\'' +
                '}';
    }
}
