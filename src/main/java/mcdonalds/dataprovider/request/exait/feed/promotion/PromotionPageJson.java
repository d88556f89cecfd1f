/*
 * Holds the page appearance of a promotion, which here is only the background image ID read from
 * "backgroundImageId"; every other key in that JSON object is ignored, and a missing key leaves
 * the ID null.
 */
package mcdonalds.dataprovider.request.exait.feed.promotion;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionPageJson {


    @JsonProperty("backgroundImageId")
    private String mImageId;

    @JsonIgnore
    public String getImageId() {
        return mImageId;
    }

    @Override
    public String toString() {
        return "PromotionPageJson{" +
                "mImageId='" + mImageId + '\'' +
                '}';
    }
}
