/*
 * Top-level reply to a social-connection lookup. It pairs the data block with the shared status
 * block, and either one stays null if its key is absent.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class GetSocialConnectionResponse {

    @JsonProperty (value = "data")
    private GetSocialConnectionData data;
    @JsonProperty (value = "status")
    private ExpressStatus status;

    @JsonIgnore
    public GetSocialConnectionData getData() {
        return data;
    }

    @JsonIgnore
    public ExpressStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "GetSocialConnectionResponse [status=" + status + ", data=" + data + "]";
    }
}
