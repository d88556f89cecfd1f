/*
 * Removes one favourite by sending a DELETE to /consumers/favouriteContent with the id and type as
 * request parameters instead of a JSON body.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

class FavouriteContentDeleteRequest extends Request<Void> {

    private String mContentId;
    private FavouriteContentType mContentType;



    protected FavouriteContentDeleteRequest(String contentId, FavouriteContentType contentType) {
        super(API.Consumer, Method.DELETE);
        mContentId = contentId;
        mContentType = contentType;
    }

    @Override
    protected boolean onPrepareRequest() {
        addParam("contentId", mContentId);
        // Sends the same lower-case wire name as the create request, so MERCHANT becomes
        // "merchant".
        addParam("contentType", mContentType.toString());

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
