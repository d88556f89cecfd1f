/*
 * Asks for a password reset by POSTing {"emailAddress": userName, "action": "emailPasswordReset"}
 * to /consumers/resetPassword. The reply body is ignored and the result is always null.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordRequest extends Request<Void> {

    private String userName;
    protected ResetPasswordRequest(String userName) {
        super(API.Consumer, Method.POST);
        this.userName = userName;
    }

    @Override
    protected boolean onPrepareRequest() {
        try {
            JSONObject obj = new JSONObject();
            // The user name goes under the emailAddress key unchanged.
            obj.put("emailAddress", userName);
            obj.put("action", "emailPasswordReset");
            setData(obj.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send category", e);
        }
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/resetPassword";
    }

    @Override
    protected Void onInput(InputStream stream) throws ServerApiException {
        return null;
    }
}
