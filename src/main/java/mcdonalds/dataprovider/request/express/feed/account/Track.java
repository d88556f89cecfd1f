/*
 * One track entry read from JSON. Jackson fills it with an id, a name and a connection flag
 * through the annotated private fields.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class Track {
    // A boolean JSON value read into a field whose getter is named isConnected rather than
    // getConnection.
    @JsonProperty(value = "connection")
    private boolean connection;
    @JsonProperty(value = "name")
    private String name;
    // An int, so a missing key leaves 0 rather than null.
    @JsonProperty(value = "trackID")
    private int trackID;

    @JsonIgnore
    public int getTrackID() {
        return trackID;
    }

    @JsonIgnore
    public String getName() {
        return name;
    }

    @JsonIgnore
    public boolean isConnected() {
        return connection;
    }

    @Override
    public String toString() {
        return "Track [trackID=" + trackID + ", name=" + name + ", connection=" + connection + "]";
    }
}
