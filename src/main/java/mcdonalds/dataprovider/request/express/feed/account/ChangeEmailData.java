/*
 * Request body carrying one new address, written by Jackson under the key email.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ChangeEmailData {
    @JsonProperty (value = "email")
    private String email;

    // This is the only constructor, and Jackson 1.x has no creator annotation here to use it, so
    // the object is built in code.
    public ChangeEmailData(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "ChangeEmailData [email=" + email + "]";
    }
}
