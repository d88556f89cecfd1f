/*
 * Builds the POST that adds tag reference codes to the current consumer, addressed as "me" in the
 * path. The whole array is sent as one JSON list, and the reply is ignored.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddTagsRequest extends Request<Void> {

    //Tags Variables
    private final String[] mAddTags;

    protected AddTagsRequest(String[] addTags) {
        super(API.Consumer, Method.POST);

        mAddTags = addTags;
    }

    @Override
    protected boolean onPrepareRequest() {
        try {
            JSONObject jsonData = new JSONObject();
            // The caller's order and any duplicates are kept, so {"gold","vip"} becomes
            // {"tagValueReferenceCodes":["gold","vip"]}. An empty array sends [], and a null array
            // throws NullPointerException from Arrays.asList.
            JSONArray jsonArray = new JSONArray(Arrays.asList(mAddTags));

            jsonData.put("tagValueReferenceCodes", jsonArray);
            setData(jsonData.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send Tags", e);
        }

        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/me/tagvalues";
    }

    @Override
    protected Void onInput(InputStream input) throws ServerApiException {
        return null;
    }
}
