/*
 * Request body that registers a device for push messages. It sends a device id and a deviceType
 * that is fixed at field initialisation.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class RegisterMobileData {
    @JsonProperty (value = "deviceType")
    private String deviceType = "Android";
    @JsonProperty (value = "deviceID")
    private String deviceID;

    @JsonIgnore
    public RegisterMobileData(String gcmRegistrationId) {
        this.deviceID = gcmRegistrationId;
    }

    @Override
    public String toString() {
        return "RegisterMobileData [deviceID=" + deviceID + ", deviceType=" + deviceType + "]";
    }
}
