/*
 * Posts a social access token to the consumer social-connection endpoint and parses the reply into
 * a SocialConnection. The body is built in onPrepareRequest from the two fields, with the social
 * source fixed to the literal "facebookAccessToken", and the reply is parsed in onJson with the
 * sGson field inherited from the parent class.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSocialConnectionRequest extends JsonRequest<SocialConnection> {
    String facebookAccessToken;

    /**
     * Starts as false, so the one-argument constructor sends updateConsumerInfo as false.
     */
    boolean updateConsumerInfo = false;

    protected CreateSocialConnectionRequest(String facebookAccessToken) {

        super(API.Consumer, Method.POST);

        this.facebookAccessToken = facebookAccessToken;
        this.updateConsumerInfo = false;
    }

    protected CreateSocialConnectionRequest(String facebookAccessToken, boolean updateConsumerInfo) {

        super(API.Consumer, Method.POST);

        this.facebookAccessToken = facebookAccessToken;
        this.updateConsumerInfo = updateConsumerInfo;
    }


    @Override
    protected SocialConnection onJson(String json) throws ServerApiException {

        return sGson.fromJson(json, SocialConnection.class);
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/socialconnection";
    }

    @Override
    protected boolean onPrepareRequest() {
        JSONObject jSON = new JSONObject();
        try {
            jSON.put("credential", facebookAccessToken);
            // The source label is constant, so only the credential and the flag vary between
            // requests.
            jSON.put("social_source", "facebookAccessToken");
            jSON.put("updateConsumerInfo", updateConsumerInfo);

            setData(jSON.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send Tags", e);
        }
        // Returns true even when building the JSON throws, and in that case setData is never
        // reached.
        return true;

    }

}
