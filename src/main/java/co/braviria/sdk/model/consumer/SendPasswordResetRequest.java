/*
 * Builds the same reset body as ResetPasswordRequest, emailAddress plus action emailPasswordReset,
 * but POSTs it to /resetPassword rather than /consumers/resetPassword. The reply is ignored and
 * the result is null.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class SendPasswordResetRequest extends Request<Void> {

    private String emailAddress;
    protected SendPasswordResetRequest(String emailAddress) {
        super(API.Consumer, Method.POST);
        this.emailAddress = emailAddress;
    }

    @Override
    protected boolean onPrepareRequest() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("emailAddress", emailAddress);
            obj.put("action", "emailPasswordReset");
            setData(obj.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send category", e);
        }
        return true;
    }

    @Override
    protected String getRequestUrl() {
        // Top-level path, not under /consumers like the other requests here.
        return "/resetPassword";
    }

    @Override
    protected Void onInput(InputStream stream) throws ServerApiException {
        return null;
    }
}
