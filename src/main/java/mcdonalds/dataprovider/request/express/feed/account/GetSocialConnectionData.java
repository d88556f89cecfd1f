/*
 * Data part of a social-connection lookup. It holds the list Jackson reads from socialConnections
 * and exposes only its first entry.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class GetSocialConnectionData {

    @JsonProperty (value = "socialConnections")
    private ArrayList<SocialConnection> socialConnections;

    // Returns null when the key was absent and the list is null, and also when the list is empty.
    // Otherwise it returns index 0, so any later entries are never exposed.
    public SocialConnection getFirstSocialConnection() {
        return (socialConnections != null && socialConnections.size() > 0 ? socialConnections.get(0) : null);
    }

    @Override
    public String toString() {
        return "GetSocialConnectionData [socialConnections=" + socialConnections + "]";
    }
}
