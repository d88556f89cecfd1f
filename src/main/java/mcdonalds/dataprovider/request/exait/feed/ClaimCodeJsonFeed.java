/*
 * Wraps the response to a claim code request: Jackson fills the array from the
 * "ScannedCodeResponse" key and skips other keys, and the getter returns it, or null when the key
 * is absent.
 */
package mcdonalds.dataprovider.request.exait.feed;

import mcdonalds.model.ocrscanner.ClaimCodeResponse;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimCodeJsonFeed {

    @JsonProperty(value = "ScannedCodeResponse")
    private ClaimCodeResponse[] ScannedCodeResponse;

    @JsonIgnore
    public ClaimCodeResponse[] getScannedCodeResponse() {
        return ScannedCodeResponse;
    }

    @Override
    public String toString() {
        return "SimpleResponse"
                + "{ScannedCodeResponse=" + ScannedCodeResponse + "}";
    }
}
