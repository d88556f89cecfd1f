/*
 * Request body for linking a social account: the constructor stores five strings, and Jackson
 * writes each one under the JSON name on its field. Unknown names in incoming JSON are ignored.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class AttachSocialConnectionData {
    @JsonProperty (value = "type")
    private String type;
    @JsonProperty (value = "appID")
    private String appID;
    @JsonProperty (value = "userID")
    private String userID;
    @JsonProperty (value = "accessToken")
    private String accessToken;
    @JsonProperty (value = "accessTokenExpires")
    private String accessTokenExpires;

    // Arguments map in order to type, appID, userID, accessToken and accessTokenExpires,
    // unchanged. The parameter named expires is the one that becomes accessTokenExpires.
    @JsonIgnore
    public  AttachSocialConnectionData(String type, String appID,  String userID, String accessToken, String expires) {
        this.type            = type;
        this.appID           = appID;
        this.userID          = userID;
        this.accessToken     = accessToken;
        this.accessTokenExpires = expires;
    }

    @Override
    public String toString() {
        return "AttachSocialConnectionData [type=" + type + ", appID=" + appID + ", userID=" + userID + ", accessToken=" + accessToken + ", accessTokenExpires=" + accessTokenExpires + "]";
    }
}
