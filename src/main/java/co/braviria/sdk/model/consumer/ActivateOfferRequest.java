/*
 * Builds the POST that activates one offer on a loyalty card instance. The instance id goes into
 * the path, the offer id goes into the JSON body, and the reply is discarded.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class ActivateOfferRequest extends Request<Void> {

    private int offerId;
    private String loyaltyCardInstanceId;

    /**
     * The instance id comes first here, but the facade caller's argument order is the same, so the
     * two ids cannot be swapped silently by type alone only for the int.
     */
    protected ActivateOfferRequest(String loyaltyCardInstanceId, int offerId) {
        super(API.Consumer, Method.POST);

        this.offerId = offerId;
        this.loyaltyCardInstanceId = loyaltyCardInstanceId;
    }

    @Override
    protected boolean onPrepareRequest() {

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("offerId", offerId);
            setData(jsonData.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send petition", e);
        }

        return true;
    }

    @Override
    protected String getRequestUrl() {
        // With ("abc", 7) this posts {"offerId":7} to
        // /consumers/loyaltyCardInstances/abc/offeractivation. A null instance id is formatted as
        // the text "null" in the path.
        return String.format("/consumers/loyaltyCardInstances/%s/offeractivation", loyaltyCardInstanceId);
    }

    @Override
    protected Void onInput(InputStream input) throws ServerApiException {
        return null;
    }
}
