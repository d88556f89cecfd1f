/*
 * Holds six strings describing a linked social account, set once in the constructor and then only
 * read.
 */
package mcdonalds.model.account;

public class SocialData {

    private String id;
    private String type;
    private String appID;
    private String userID;
    private String accessToken;
    /**
     * The expiry is kept as the raw string given, with no parsing or format check here.
     */
    private String accessTokenExpires;

    /**
     * All six parameters are Strings, so arguments passed out of order still compile.
     */
    public SocialData(String id, String type, String appID, String userID,
                      String accessToken, String accessTokenExpires) {

        this.id = id;
        this.type = type;
        this.appID = appID;
        this.userID = userID;
        this.accessToken = accessToken;
        this.accessTokenExpires = accessTokenExpires;
    }


    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAppID() {
        return appID;
    }

    public String getUserID() {
        return userID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenExpires() {
        return accessTokenExpires;
    }

}
