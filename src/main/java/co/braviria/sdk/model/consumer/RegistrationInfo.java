/*
 * Registration request body built by RegistrationType: top-level credentials plus the nested
 * RegistrationData slot that the type fills.
 */
package co.braviria.sdk.model.consumer;

import com.google.gson.annotations.SerializedName;

class RegistrationInfo {

    @SerializedName("grant_type")
    public String grantType;
    public String username;
    public String  password;
    public String  userToken = null;
    public RegistrationData mobilePhoneNumberRegistration;
    public RegistrationData emailRegistration;
    /**
     * Transient, so Gson leaves it out of the JSON by default; RegistrationRequest reads it only
     * to pick the endpoint.
     */
    public final transient RegistrationType type;

    public RegistrationInfo(final RegistrationType type) {
        this.type = type;
    }

}
