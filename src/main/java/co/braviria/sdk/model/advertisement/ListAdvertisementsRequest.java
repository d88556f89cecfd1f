/*
 * Builds a GET request to the advertisements endpoint. The constructor stores optional channel,
 * placement and limit filters. onPrepareRequest turns the non-null filters into query parameters
 * before the base class prepares the request, and onJson parses the response body into a list of
 * Advertisement.
 */
package co.braviria.sdk.model.advertisement;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ListAdvertisementsRequest extends JsonRequest<List<Advertisement>> {
    private final String mChannel;
    private final String mPlacement;
    private final Integer mLimit;


    /**
     * The TypeToken subclass keeps the generic List<Advertisement> type at runtime, so Gson builds
     * each element as an Advertisement; TYPE is computed once and shared.
     */
    static class AdvertisementListToken extends TypeToken<List<Advertisement>> {
        static final Type TYPE = new AdvertisementListToken().getType();
    }

    protected ListAdvertisementsRequest(String channel, String placement, Integer limit) {
        super(
            Request.API.Advertisement,
            Request.Method.GET
        );
        mChannel = channel;
        mPlacement = placement;
        mLimit = limit;
    }

    /**
     * Null filters are left out rather than added empty; a limit of 5 is added as the string "5".
     */
    @Override
    protected boolean onPrepareRequest() {
        if (mChannel != null) {
            addParam(PARAM_CHANNEL, mChannel);
        }
        if (mPlacement != null) {
            addParam(PARAM_PLACEMENT, mPlacement);
        }
        if (mLimit != null) {
            addParam(PARAM_LIMIT, mLimit.toString());
        }
        return super.onPrepareRequest();
    }

    @Override
    protected List<Advertisement> onJson(String json) throws ServerApiException {
        return sGson.fromJson(json, AdvertisementListToken.TYPE);
    }

    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_PLACEMENT = "placement";
    private static final String PARAM_LIMIT = "limit";

    @Override
    protected String getRequestUrl() {
        return "/advertisements";
    }
}
