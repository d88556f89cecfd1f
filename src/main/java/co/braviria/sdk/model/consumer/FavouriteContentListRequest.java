/*
 * Fetches all of the consumer's favourites with a GET and maps the JSON into a FavouriteContent
 * that holds one list per content kind.
 */
package co.braviria.sdk.model.consumer;

import android.util.Log;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

class FavouriteContentListRequest extends JsonRequest<FavouriteContent> {

    protected FavouriteContentListRequest() {
        super(API.Consumer, Method.GET);
    }

    @Override
    protected boolean onPrepareRequest() {
        return super.onPrepareRequest();

    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/favouriteContent";
    }

    @Override
    protected FavouriteContent onJson(String json) throws ServerApiException {
        // Writes the full reply text to the debug log before parsing.
        Log.d(getClass().getName(), json);
        // Uses the inherited sGson, since this class declares no Gson or date format of its own.
        FavouriteContent favouriteContent= sGson.fromJson(json, FavouriteContent.class);
        return favouriteContent;
    }


}
