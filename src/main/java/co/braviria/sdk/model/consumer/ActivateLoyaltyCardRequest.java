/*
 * Builds the POST that activates a loyalty card for the consumer. The card id goes into a JSON
 * body, the path is fixed, and the reply body is never read.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class ActivateLoyaltyCardRequest extends Request<Void> {

    private int loyaltyCardId;

    /**
     * The id is kept until onPrepareRequest serializes it, so for card 42 the body becomes
     * {"loyaltyCardId":42}.
     */
    protected ActivateLoyaltyCardRequest(int loyaltyCardId) {
        super(API.Consumer, Method.POST);

        this.loyaltyCardId = loyaltyCardId;
    }

    @Override
    protected boolean onPrepareRequest() {

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("loyaltyCardId", loyaltyCardId);
            setData(jsonData.toString().getBytes());

        } catch (JSONException e) {
            new VMobRuntimeException("Could not send petition", e);
        }

        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/loyaltycardinstances";
    }

    /**
     * No result is parsed from the stream, so the Void result is always null.
     */
    @Override
    protected Void onInput(InputStream input) throws ServerApiException {
        return null;
    }
}
