/*
 * Picks the login endpoint and builds the matching LoginInfo, with each constant filling a
 * different subset of the inputs and ignoring the rest. The six-argument makeInfo is the short
 * form: it passes false and two nulls for the default-to-consumer arguments to the nine-argument
 * form that each constant overrides.
 */
package co.braviria.sdk.model.consumer;

enum LoginType {
    Username("/logins") {
        @Override
        public LoginInfo makeInfo(final String grantType, final String username, final String password, final boolean defaultToConsumer, final String defaultToConsumerUsername, final String defaultToConsumerPassword,
                                  final SocialSource source, final Boolean returnCrossReferences, final Boolean returnConsumerInfo) {
            // Username ignores the source and the three default-to-consumer arguments, and it
            // always clears socialSource.
            final LoginInfo li = new LoginInfo(this);
            li.grantType = grantType;
            li.username = username;
            li.password = password;
            li.socialSource = null;
            li.returnCrossReferences = returnCrossReferences;
            li.returnConsumerInfo = returnConsumerInfo;
            return li;
        }

    },
    Social("/socialLogins") {
        @Override
        public LoginInfo makeInfo(final String grantType, final String username, final String password, final boolean defaultToConsumer, final String defaultToConsumerUsername, final String defaultToConsumerPassword,
                                  final SocialSource source, final Boolean returnCrossReferences, final Boolean returnConsumerInfo) {
            final LoginInfo li = new LoginInfo(this);
            li.grantType = grantType;
            li.username = username;
            // Social sends an empty password whatever was passed, and it leaves
            // returnCrossReferences and returnConsumerInfo unset. For example, Social.makeInfo(gt,
            // "u", "p", Facebook, true, true) yields password "", socialSource Facebook and
            // defaultToConsumer false.
            li.password = "";
            li.socialSource = source;
            li.defaultToConsumer = defaultToConsumer;
            li.defaultToConsumerUsername = defaultToConsumerUsername;
            li.defaultToConsumerPassword = defaultToConsumerPassword;

            return li;
        }

    };

    /**
     * Request path that LoginRequest returns as its URL.
     */
    final String mEndPoint;

    LoginType(final String endPoint) {
        mEndPoint = endPoint;
    }

    abstract LoginInfo makeInfo(final String grantType, final String username, final String password, final boolean defaultToConsumer, final String defaultToConsumerUsername, final  String defaultToConsumerPassword,
                                final SocialSource source, final Boolean returnCrossReferences, final Boolean returnConsumerInfo);

    public LoginInfo makeInfo(final String grantType, final String username, final String password, final SocialSource source, final Boolean returnCrossReferences, final Boolean returnConsumerInfo) {
        return makeInfo(grantType, username, password, false, null, null, source, returnCrossReferences, returnConsumerInfo);
    }

}
