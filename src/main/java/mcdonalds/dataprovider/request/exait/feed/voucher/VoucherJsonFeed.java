/*
 * Top-level object of the voucher feed: the JSON array under "offers" becomes the list of
 * VoucherJson entries returned by getVouchers, which is null if the key is absent. Other top-level
 * keys are ignored.
 */
package mcdonalds.dataprovider.request.exait.feed.voucher;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherJsonFeed {

    @JsonProperty("offers")
    private List<VoucherJson> mVouchers;

    @JsonIgnore
    public List<VoucherJson> getVouchers() {
        return mVouchers;
    }

    @Override
    @JsonIgnore
    public String toString() {
        return "VoucherJsonFeed{" +
                "mVouchers=" + mVouchers +
                '}';
    }

}
