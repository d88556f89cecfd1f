/*
 * Status block returned with each response. Jackson fills it from the JSON, and any key that is
 * missing leaves 0 or null.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ExpressStatus {
    @JsonProperty (value = "location")
    private String location;
    // Declared as an int, while the sub-code below is declared as a double.
    @JsonProperty (value = "statusCode")
    private int statusCode;
    // Stored as a double, so JSON values with a fractional part are accepted.
    @JsonProperty (value = "statusSubCode")
    private double statusSubCode;
    @JsonProperty (value = "statusText")
    private String statusText;

    @JsonIgnore
    public int getStatusCode() {
        return statusCode;
    }

    @JsonIgnore
    public String getStatusText() {
        return statusText;
    }

    // Unlike the other getters, this one has no @JsonIgnore.
    public double getStatusSubCode() {
        return statusSubCode;
    }

    @Override
    public String toString() {
        return "Status [statusCode=" + statusCode + ", statusSubCode=" + statusSubCode + ", statusText=" + statusText + ", location=" + location + "]";
    }
}
