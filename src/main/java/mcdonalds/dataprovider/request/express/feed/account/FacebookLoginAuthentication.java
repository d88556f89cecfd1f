/*
 * Login request for the facebook auth type. It carries the app id, the user id and an access token
 * with its expiry as strings, plus an authType field that is fixed at construction.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class FacebookLoginAuthentication {
    // Public so callers can compare against the auth type this class always sends.
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";

    @JsonProperty (value = "authType")
    private String authType = LOGIN_TYPE_FACEBOOK;
    @JsonProperty (value = "appID")
    private String appID;
    @JsonProperty (value = "userID")
    private String userID;
    @JsonProperty (value = "accessToken")
    private String accessToken;
    // The Java field name differs from the JSON key; only the annotation value accessTokenExpires
    // appears in the JSON.
    @JsonProperty (value = "accessTokenExpires")
    private String accesTokenExpires;

    // The expiry is passed through as a string with no parsing or format check.
    public FacebookLoginAuthentication(String appID, String userID, String accessToken, String tokenExpiresTimeStamp) {
        this.appID            = appID;
        this.userID           = userID;
        this.accessToken      = accessToken;
        this.accesTokenExpires = tokenExpiresTimeStamp;
    }

    @Override
    public String toString() {
        return "FacebookLoginAuthentication [authType=" + authType + ", appID=" + appID + ", userID=" + userID + ", accessToken=" + accessToken + ", accesTokenExpires=" + accesTokenExpires + "]";
    }
}
