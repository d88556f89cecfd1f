/*
 * Request body carrying one verification code under the JSON key code.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class VerifyAccountData {
    @JsonProperty (value = "code")
    private String code;

    // The code is kept as a string, so leading zeros survive.
    public VerifyAccountData(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "VerifyAccountData [code=" + code + "]";
    }
}
