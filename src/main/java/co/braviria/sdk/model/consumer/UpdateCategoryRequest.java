/*
 * Turns one category on or off by POSTing {"id": categoryId, "enabled": enabled} to
 * /consumers/categories. The reply body is ignored and null is returned.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCategoryRequest extends Request<Void> {

    /**
     * Both values are fixed at construction, so each request object sends exactly one category
     * change.
     */
    private final int categoryId;
    private final boolean enabled;
    
    protected UpdateCategoryRequest(final int categoryId, final boolean enabled) {
        super(API.Consumer, Method.POST);

        this.categoryId = categoryId;
        this.enabled = enabled;
    }

    @Override
    protected boolean onPrepareRequest() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", categoryId);
            obj.put("enabled", enabled);

            setData(obj.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send category", e);
        }
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/categories";
    }

    @Override
    protected Void onInput(InputStream stream) throws ServerApiException {
        return null;
    }

}
