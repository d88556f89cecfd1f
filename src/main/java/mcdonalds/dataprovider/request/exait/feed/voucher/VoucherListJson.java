/*
 * Holds how a voucher looks in a list: a product image ID read from "imageId", a title and a
 * caption. Jackson skips unknown keys and leaves any missing one null, so each getter can return
 * null.
 */
package mcdonalds.dataprovider.request.exait.feed.voucher;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherListJson {

    @JsonProperty("imageId")
    private String mProductIconId;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("caption")
    private String mCaption;

    @JsonIgnore
    public String getProductIconId() {
        return mProductIconId;
    }

    @JsonIgnore
    public String getTitle() {
        return mTitle;
    }

    @JsonIgnore
    public String getCaption() {
        return mCaption;
    }

}
