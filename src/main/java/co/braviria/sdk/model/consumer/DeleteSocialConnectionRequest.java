/*
 * Removes one of the consumer's social connections with a DELETE whose path ends in the given
 * source name. Any reply is parsed into a SocialConnection by this class's own Gson, which reads
 * dates to the second with a numeric zone offset.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

public class DeleteSocialConnectionRequest extends Request<SocialConnection> {

    /**
     * Dates in the reply must match this pattern, or Gson fails to parse them.
     */
    private Gson sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
    String social_source;

    protected DeleteSocialConnectionRequest(String social_source) {
        super(API.Consumer, Method.DELETE);
        this.social_source = social_source;
    }


    @Override
    protected String getRequestUrl() {
        // The source is appended as given, so a null source makes the path end in "/null".
        return "/consumers/socialconnection/" + social_source;
    }

    @Override
    protected boolean onPrepareRequest() {
        // A DELETE carries no body.
        return true;
    }

    @Override
    protected final SocialConnection onInput(InputStream stream) throws ServerApiException {
        final SocialConnection response;
        if (stream == null) {
            // no response content
            response = null;
        } else {
            try {
                final String json = responseToString(stream);
                response = sGson.fromJson(json, SocialConnection.class);
            } catch (IOException e) {
                throw new ServerApiException(ServerError.Undefined, "Could not read response", e);
            }
        }
        return response;
    }

}
