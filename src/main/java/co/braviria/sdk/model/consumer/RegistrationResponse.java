package co.braviria.sdk.model.consumer;

/**
 * Reply to a registration, filled in by Gson; it carries the access token of the new consumer.
 */
public class RegistrationResponse {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
