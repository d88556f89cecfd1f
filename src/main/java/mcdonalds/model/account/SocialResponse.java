/*
 * Pairs a request status with SocialData, and the constructor sets both while the getters return
 * them unchanged.
 */
package mcdonalds.model.account;

public class SocialResponse {

    private StatusData mStatusData;
    private SocialData mSocialData;

    public SocialResponse(StatusData statusData, SocialData socialData) {

        mStatusData = statusData;
        mSocialData = socialData;
    }

    public StatusData getStatusData() {
        return mStatusData;
    }

    public SocialData getSocialData() {
        return mSocialData;
    }

    /**
     * Labelled Response like the other response wrappers, and null fields print as null.
     */
    @Override
    public String toString() {
        return "Response{" +
                "mStatusData=" + mStatusData +
                ", mSocialData=" + mSocialData + "}";
    }
}
