/*
 * Links a Facebook access token with a PUT to /consumers/socialconnection that also carries an
 * updateConsumerInfo flag, and parses the reply into a SocialConnection. The request body is built
 * with JSONObject. The per-instance Gson is used only to read the reply, with dates in
 * yyyy-MM-dd'T'HH:mm:ssZ form.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSocialConnectionRequest extends Request<SocialConnection> {

    /**
     * Built for every request object, not shared the way the static Gson instances in the other
     * requests are.
     */
    private Gson sGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create();

    String facebookAccessToken;
    boolean updateConsumerInfo = false;

    protected UpdateSocialConnectionRequest(String facebookAccessToken)
    {
        super(API.Consumer, Method.PUT);

        this.facebookAccessToken = facebookAccessToken;
        // The one-argument form sends updateConsumerInfo as false.
        this.updateConsumerInfo = false;

    }

    protected UpdateSocialConnectionRequest(String facebookAccessToken, boolean updateConsumerInfo)
    {
        super(API.Consumer, Method.PUT);

        this.facebookAccessToken = facebookAccessToken;
        this.updateConsumerInfo = updateConsumerInfo;

    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/socialconnection";
    }

    @Override
    protected boolean onPrepareRequest() {

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("credential",facebookAccessToken);
            // Fixed literal; it equals the mSource of SocialSource.FacebookAccessToken.
            jobj.put("social_source","facebookAccessToken");
            jobj.put("updateConsumerInfo",updateConsumerInfo);

            setData(jobj.toString().getBytes());

        } catch (JSONException e) {
            new VMobRuntimeException("Could not send Tags", e);
        }

        return true;
    }

    @Override
    protected final SocialConnection onInput(final InputStream stream) throws ServerApiException {
        SocialConnection socialConnection;
        // A null stream gives a null result instead of an error.
        if (null == stream) {
            socialConnection = null;
        } else {
            try {
                String json = responseToString(stream);
                socialConnection = sGson.fromJson(json, SocialConnection.class);
            } catch (IOException e) {
                // Read failures are wrapped as ServerError.Undefined; Gson parse errors are
                // unchecked and pass through unwrapped.
                throw new ServerApiException(ServerError.Undefined, "Could not read response", e);
            }
        }
        return socialConnection;
    }

}
