/*
 * Builds the POST that finishes a password reset. The reset token and the new password travel
 * together in a JSON body, and the reply is not read. ConsumerFacade.completePasswordReset sends
 * it with a null access token.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class CompletePasswordResetRequest extends Request<Void> {

    private String token, newPassword;

    protected CompletePasswordResetRequest(String token, String newPassword) {
        super(API.Consumer, Method.POST);

        this.token = token;
        this.newPassword = newPassword;
    }

    @Override
    protected boolean onPrepareRequest() {
        try {
            JSONObject jsonData = new JSONObject();
            // For ("abc", "newpass1"), the body is {"token":"abc","newPassword":"newpass1"}.
            jsonData.put("token", token);
            jsonData.put("newPassword", newPassword);

            setData(jsonData.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send category", e);
        }

        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/resetpassword";
    }

    @Override
    protected Void onInput(InputStream input) throws ServerApiException {
        return null;
    }
}
