/*
 * Top-level reply for tracks. It pairs the data block with the shared status block, and each stays
 * null when its key is missing.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class TrackResponse {

    @JsonProperty (value = "data")
    private TrackFeed data;
    @JsonProperty (value = "status")
    private ExpressStatus status;

    @JsonIgnore
    public TrackFeed getData() {
        return data;
    }

    @JsonIgnore
    public ExpressStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TrackResponse [status=" + status + ", data=" + data + "]";
    }
}
