/*
 * One social connection as read from JSON. Jackson fills six string fields, and only id has a
 * getter.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class SocialConnection {
    @JsonProperty (value = "accessToken")
    private String accessToken;
    @JsonProperty (value = "accessTokenExpires")
    private String accessTokenExpires;
    @JsonProperty (value = "appID")
    private String appID;
    // The server-assigned identifier; it is returned by getSocialConnectionId under a different
    // name.
    @JsonProperty (value = "id")
    private String id;
    @JsonProperty (value = "type")
    private String type;
    @JsonProperty (value = "userID")
    private String userID;

    // Returns null if the JSON had no id key.
    public String getSocialConnectionId() {
        return id;
    }

    @Override
    public String toString() {
        return "SocialConnection [id=" + id + ", type=" + type + ", appID=" + appID + ", userID=" + userID + ", accessToken=" + accessToken + ", accessTokenExpires=" + accessTokenExpires + "]";
    }
}
