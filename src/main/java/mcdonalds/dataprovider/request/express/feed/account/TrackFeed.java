/*
 * Data part of a track reply. It holds the array Jackson reads from the tracks key.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class TrackFeed {

    @JsonProperty(value = "tracks")
    private Track[] tracks;

    @JsonIgnore
    public Track[] getTracks() {
        return tracks;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null when the array is null, so this does not throw.
        return "TrackFeed [tracks=" + Arrays.toString(tracks) + "]";
    }
}
