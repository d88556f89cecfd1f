package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Request body carrying the new first and last name, sent as "firstName" and "lastName".
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class ChangeNameData {
    @JsonProperty (value = "firstName")
    private String firstName;
    @JsonProperty (value = "lastName")
    private String lastName;

    public ChangeNameData(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public String toString() {
        return "ChangeNameData [firstName=" + firstName + ", lastName=" + lastName + "]";
    }
}
