/*
 * Request body for a password change, sent as three strings under loginID, oldPassword and
 * newPassword.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ChangePasswordData {
    @JsonProperty (value = "loginID")
    private String loginID;
    @JsonProperty (value = "oldPassword")
    private String oldPassword;
    @JsonProperty (value = "newPassword")
    private String newPassword;

    // The first parameter is named email but is stored in loginID, so the address reaches the
    // server under the key loginID. Both passwords pass through unaltered.
    public ChangePasswordData(String email, String oldPassword, String newPassword) {
        this.loginID     = email;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public String toString() {
        return "ChangePasswordData [loginID=" + loginID + ", oldPassword=" + oldPassword + ", newPassword=" + newPassword + "]";
    }
}
