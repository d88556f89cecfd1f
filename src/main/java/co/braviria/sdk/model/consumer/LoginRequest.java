/*
 * Sends a login as a POST whose body is the LoginInfo serialized to JSON, to the path held by the
 * info's LoginType. On success the reply is parsed into a LoginResponse, its access token is
 * handed to GeoFacade, and a configuration update is requested before the response is returned.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.configuration.ConfigurationFacade;
import co.braviria.sdk.model.geo.GeoFacade;
import co.braviria.sdk.model.internal.JsonRequest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class LoginRequest extends JsonRequest<LoginResponse> {

    /**
     * Used only to write the request body. The adapter writes a SocialSource as its mSource string
     * instead of the constant name. Because serializeNulls is not set, a null socialSource is left
     * out of the body.
     */
    private static final  Gson sGson = new GsonBuilder()
            .registerTypeAdapter(SocialSource.class, new TypeAdapter<SocialSource>() {
                @Override
                public void write(final JsonWriter out, final SocialSource value) throws IOException {
                    out.value(value.mSource);
                }

                @Override
                public SocialSource read(final JsonReader in) throws IOException {
                    return null;
                }
            }.nullSafe())
            .create();
    private final LoginInfo mInfo;

    protected LoginRequest(final LoginInfo info) {
        super(API.Consumer, Method.POST);
        mInfo = info;
    }

    @Override
    protected boolean onPrepareRequest() {
        final String json = sGson.toJson(mInfo);
        setData(json.getBytes());
        return true;
    }

    @Override
    protected LoginResponse onJson(final String json) throws ServerApiException {
        // Qualified with JsonRequest because the local sGson shadows the inherited one, so the
        // reply is read with the inherited instance, not the SocialSource-writing one.
        final LoginResponse lr = JsonRequest.sGson.fromJson(json, LoginResponse.class);
        final String token = lr.getAccessToken();
        GeoFacade.updateToken(getContext(), token);
        // Only NetworkException is caught, so a failed configuration fetch does not fail a login
        // whose token is already stored.
        try {
            new ConfigurationFacade(getContext()).updateConfiguration();
        } catch (final NetworkException e) {
            // ignore
        }
        return lr;
    }

    @Override
    protected String getRequestUrl() {
        return mInfo.type.mEndPoint;
    }
}
