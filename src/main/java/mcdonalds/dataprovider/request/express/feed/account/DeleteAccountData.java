/*
 * Holds one dpKey string that Jackson reads or writes under the same JSON name.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class DeleteAccountData {
    @JsonProperty (value = "dpKey")
    private String dpKey;

    @JsonIgnore
    public String getDpKey() {
        return dpKey;
    }

    // Builds the object in code with a known key.
    @JsonIgnore
    public DeleteAccountData(String dpKey) {
        this.dpKey = dpKey;
    }

    // Jackson uses this no-arg constructor when reading JSON, then sets dpKey through the
    // annotated field.
    public DeleteAccountData() {
    }

    @Override
    public String toString() {
        return "DeleteAccountData [dpKey=" + dpKey + "]";
    }
}
