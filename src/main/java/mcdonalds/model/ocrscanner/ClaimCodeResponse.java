/*
 * Holds the JSON reply to a claim-code request: an ok flag, an item count and a message for a
 * toast. Jackson fills the private fields through their annotations, and the getters are marked
 * ignored.
 */
package mcdonalds.model.ocrscanner;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimCodeResponse {

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("numberOfItems")
    private int numberOfItems;

    @JsonProperty("toastMessage")
    private String toastMessage;

    /**
     * Jackson needs this empty constructor to build the object before filling its fields. Keys
     * missing from the reply leave ok false, the count zero and the message null.
     */
    public ClaimCodeResponse() {
    }

    /**
     * Builds a reply by hand, outside JSON parsing.
     */
    @JsonIgnore
    public ClaimCodeResponse(boolean ok, int numberOfItems, String toastMessage) {
        this.ok = ok;
        this.numberOfItems = numberOfItems;
        this.toastMessage = toastMessage;
    }

    @JsonIgnore
    public boolean getOk() {
        return ok;
    }

    @JsonIgnore
    public int getNumberOfItems() {
        return numberOfItems;
    }

    @JsonIgnore
    public String getToastMessage() {
        return toastMessage;
    }

    @Override
    public String toString() {
        return "SimpleResponse{" + "ok=" + ok + ", numberOfItems='" + numberOfItems + '\'' + ", toastMessage='" + toastMessage + '\'' + '}';
    }
}
