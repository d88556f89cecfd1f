package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Envelope of the account replies. The data block may be null if the server omits it.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class ExpressResponse {

    @JsonProperty (value = "data")
    private ExpressAccountData data;
    @JsonProperty (value = "status")
    private ExpressStatus status;

    @JsonIgnore
    public ExpressAccountData getData() {
        return data;
    }

    @JsonIgnore
    public ExpressStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ExpressResponse [status=" + status + ", data=" + data + "]";
    }
}
