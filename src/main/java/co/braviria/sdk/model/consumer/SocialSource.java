/*
 * Social login providers; each constant carries the string that LoginRequest writes in place of
 * its name.
 */
package co.braviria.sdk.model.consumer;

public enum SocialSource {
    Facebook("facebookOAuth2"),
    FacebookAccessToken("facebookAccessToken"),
    Twitter("twitterOAuth2")
    ;
    final String mSource;

    SocialSource(String source) {
        mSource = source;
    }
}
