/*
 * Request body for a password login. The authType is fixed to native, and the login id and
 * password are written under their own JSON keys.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class LoginAuthentication {
    public static final String LOGIN_TYPE_NATIVE = "native";

    @JsonProperty (value = "authType")
    private String authType = LOGIN_TYPE_NATIVE;
    @JsonProperty (value = "loginID")
    private String loginID;
    @JsonProperty (value = "password")
    private String password;

    // Both values are stored as given, with no trimming or validation.
    public LoginAuthentication(String loginID, String password) {
        this.loginID  = loginID;
        this.password = password;
    }

    @Override
    public String toString() {
        return "LoginAuthentication [authType=" + authType + ", loginID=" + loginID + ", password=" + password + "]";
    }
}
