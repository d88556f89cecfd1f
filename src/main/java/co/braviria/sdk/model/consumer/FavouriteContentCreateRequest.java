/*
 * Adds one item to the consumer's favourites by POSTing its id and lower-case type name as JSON to
 * /consumers/favouriteContent, the path the delete and list requests use with other methods, and
 * ignores the reply.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class FavouriteContentCreateRequest extends Request<Void> {

    private String mContentId;
    private FavouriteContentType mContentType;



    protected FavouriteContentCreateRequest(String contentId, FavouriteContentType contentType) {
        super(API.Consumer, Method.POST);
        mContentId = contentId;
        mContentType = contentType;
    }

    @Override
    protected boolean onPrepareRequest() {
        try {
            JSONObject params = new JSONObject();
            params.put ("contentId", mContentId);
            // toString gives the enum's wire name, so VENUE sends "venue". A null type throws
            // NullPointerException here, which the JSONException catch does not handle.
            params.put ("contentType", mContentType.toString());

            setData(params.toString().getBytes());

        } catch (JSONException e) {
            new VMobRuntimeException("Could not Create Favourite Content", e);
        }

        // The result comes from the base class rather than being fixed to true.
        return super.onPrepareRequest();
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/favouriteContent";
    }


    @Override
    protected Void onInput(InputStream stream) {
        return null;
    }


}
