/*
 * Request or reply body with a dpKey and a mobile number as strings. It can be built in code or
 * read by Jackson.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UpdateMobileData {
    @JsonProperty (value = "dpKey")
    private String dpKey;
    @JsonProperty (value = "mobileNo")
    private String mobileNo;

    @JsonIgnore
    public String getDpKey() {
        return dpKey;
    }

    @JsonIgnore
    public String getMobileNo() {
        return mobileNo;
    }

    // Sets both fields for a request built in code; the values are not checked.
    @JsonIgnore
    public UpdateMobileData(String dpKey, String mobileNo) {
        this.dpKey = dpKey;
        this.mobileNo = mobileNo;
    }

    // Jackson needs this no-arg constructor to create the object before it fills the two annotated
    // fields from JSON.
    public UpdateMobileData() {
    }

    @Override
    public String toString() {
        return "UpdateMobileData [mobileNo=" + mobileNo + ", dpKey=" + dpKey + "]";
    }
}
