/*
 * Builds the POST that changes the signed-in consumer's password. The current and new passwords
 * are sent together in one JSON body, and the reply is ignored.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordRequest extends Request<Void> {

    private String newPassword, currentPassword;

    /**
     * Parameters come current first and new second. Swapping them at a call site would send each
     * value under the other's key.
     */
    protected ChangePasswordRequest(String currentPassword, String newPassword) {
        super(API.Consumer, Method.POST);

        this.newPassword = newPassword;
        this.currentPassword = currentPassword;
    }

    @Override
    protected boolean onPrepareRequest() {

        try {
            JSONObject jsonData = new JSONObject();

            // With org.json, a null value removes its key, so a null password leaves that field
            // out of the body rather than sending null.
            jsonData.put("newPassword", newPassword);
            jsonData.put("currentPassword", currentPassword);
            setData(jsonData.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send petition", e);
        }

        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/password";
    }

    @Override
    protected Void onInput(InputStream input) throws ServerApiException {
        return null;
    }
}
