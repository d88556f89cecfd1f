/*
 * Top-level object of the promotion feed: the list under the JSON key "news" becomes PromotionJson
 * entries, in feed order. The list is null when the key is missing, and other top-level keys are
 * ignored.
 */
package mcdonalds.dataprovider.request.exait.feed.promotion;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionJsonFeed {

    @JsonProperty("news")
    private List<PromotionJson> mPromotions;

    @JsonIgnore
    public List<PromotionJson> getPromotions() {
        return mPromotions;
    }

    @Override
    public String toString() {
        return "PromotionJsonFeed{" +
                "mPromotions=" + mPromotions +
                '}';
    }
}
