package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The account as sent when creating it and as read back in the data block of the replies. The
 * "dpKey" is given by the server. The no-argument constructor is for JSON deserialization.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class ExpressAccountData {
    @JsonProperty (value = "dpKey")
    private String dpKey;
    @JsonProperty (value = "firstName")
    private String firstName;
    @JsonProperty (value = "lastName")
    private String lastName;
    @JsonProperty (value = "email")
    private String email;
    @JsonProperty (value = "mobileNo")
    private String mobileNo;
    @JsonProperty (value = "password")
    private String password;
    @JsonProperty (value = "favoriteRestaurant")
    private String favoriteRestaurant;
    @JsonProperty (value = "country")
    private String country;

    @JsonIgnore
    public ExpressAccountData(String firstName, String lastName, String email, String mobileNo, String password, String favoriteRestaurant, String country) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.mobileNo = mobileNo;
        this.password = password;
        this.favoriteRestaurant = favoriteRestaurant;
        this.country = country;
    }

    public ExpressAccountData() {
    }

    @JsonIgnore
    public String getDpKey() {
        return dpKey;
    }

    @JsonIgnore
    public String getFirstName() {
        return firstName;
    }

    @JsonIgnore
    public String getLastName() {
        return lastName;
    }

    @JsonIgnore
    public String getEmail() {
        return email;
    }

    @JsonIgnore
    public String getMobileNo() {
        return mobileNo;
    }

    @JsonIgnore
    public String getPassword() {
        return password;
    }

    @JsonIgnore
    public String getFavoriteRestaurant() {
        return favoriteRestaurant;
    }

    @Override
    public String toString() {
        return "ExpressAccountData [dpKey=" + dpKey + ", firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", mobileNo=" + mobileNo + ", favoriteRestaurant=" + favoriteRestaurant + ", country=" + country + "]";
    }
}
