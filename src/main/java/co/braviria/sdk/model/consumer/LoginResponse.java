package co.braviria.sdk.model.consumer;

/**
 * Reply to a login, filled in by Gson; consumerInfo is present when the login asked for it with
 * returnConsumerInfo.
 */
public class LoginResponse {

    private String accessToken;

    private ConsumerInfo consumerInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public ConsumerInfo getConsumerInfo() {
        return consumerInfo;
    }

    /**
     * The consumer's details returned with the login.
     */
    public static class ConsumerInfo {

        private String firstName;

        private String lastName;

        private String emailAddress;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmailAddress() {
            return emailAddress;
        }
    }
}
