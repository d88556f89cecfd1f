/*
 * Holds how a voucher looks on its own page: a background image ID, a product image ID read from
 * "imageId", a title and a caption. Only the two image getters carry @JsonIgnore; all four just
 * return the parsed value, which is null when its key is absent.
 */
package mcdonalds.dataprovider.request.exait.feed.voucher;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherPageJson {

    @JsonProperty("backgroundImageId")
    private String mBackgroundImageId;

    @JsonProperty("imageId")
    private String mProductImageId;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("caption")
    private String mCaption;

    @JsonIgnore
    public String getBackgroundImageId() {
        return mBackgroundImageId;
    }

    @JsonIgnore
    public String getProductImageId() {
        return mProductImageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCaption() {
        return mCaption;
    }


}
