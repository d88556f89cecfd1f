/*
 * Posts a RegistrationInfo as JSON to the endpoint of its RegistrationType and parses the reply
 * into a RegistrationResponse. It gives the response's access token to GeoFacade and requests a
 * configuration update before returning it. Unlike LoginRequest, it uses the inherited Gson for
 * both the body and the reply.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.configuration.ConfigurationFacade;
import co.braviria.sdk.model.geo.GeoFacade;
import co.braviria.sdk.model.internal.JsonRequest;

class RegistrationRequest extends JsonRequest<RegistrationResponse> {

    private final RegistrationInfo mInfo;

    protected RegistrationRequest(final RegistrationInfo info) {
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
    protected RegistrationResponse onJson(final String json) throws ServerApiException {
        final RegistrationResponse rr = sGson.fromJson(json, RegistrationResponse.class);
        final String token = rr.getAccessToken();
        GeoFacade.updateToken(getContext(), token);

        // A NetworkException from the update is dropped, so registration still returns its
        // response; the token was already stored above.
        try {
            new ConfigurationFacade(getContext()).updateConfiguration();
        } catch (final NetworkException e) {
            // ignore
        }
        return rr;
    }

    @Override
    protected String getRequestUrl() {
        return mInfo.type.mEndPoint;
    }
}
