/*
 * Builds the POST that anonymizes the signed-in consumer's account. The reply body is parsed with
 * Gson into a SocialConnection, which the facade hands to its handler.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

public class AnonymizeRequest extends Request<SocialConnection> {

    /**
     * Dates in the reply must match this pattern, a local date-time followed by a numeric zone
     * offset such as +0000. Gson cannot parse other forms of date with this pattern.
     */
    private Gson sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

    protected AnonymizeRequest() {
        super(API.Consumer, Method.POST);
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/anonymize";
    }

    @Override
    protected boolean onPrepareRequest() {
        // The POST carries an empty body, as DowngradeLoginRequest's does.
        setData(new byte[0]);
        return true;
    }

    @Override
    protected final SocialConnection onInput(InputStream input) throws ServerApiException {

        SocialConnection response = null;

        // A null stream gives a null result. An IOException while reading is rethrown as
        // ServerApiException with ServerError.Undefined.
        if (input != null) {

            try {
                String json = responseToString(input);
                response = sGson.fromJson(json, SocialConnection.class);
            } catch (IOException e) {
                throw new ServerApiException(ServerError.Undefined, "Could not read response", e);
            }

        }

        return response;
    }
}
