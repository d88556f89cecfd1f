/*
 * Lists the points requests on one loyalty card, optionally bounded by start and end dates that
 * are sent as query parameters. The reply is parsed into a ListPointsResponse, with dates read
 * using the same pattern down to the second.
 */
package co.braviria.sdk.model.consumer;

import android.util.Log;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class ListPointsRequest extends JsonRequest<ListPointsResponse> {

    private static final String TAG = ListPointsRequest.class.getName();
    /**
     * An instance field that hides any inherited sGson, so onJson parses dates with this pattern.
     */
    private Gson sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

    int loyaltyCardId;

    Date startDate;

    Date endDate;

    protected ListPointsRequest(int loyaltyCardId, Date startDate, Date endDate) {
        super(API.Consumer, Method.GET);

        this.loyaltyCardId = loyaltyCardId;
        this.startDate = startDate;
        this.endDate = endDate;

    }

    @Override
    protected boolean onPrepareRequest() {
        // Built on each call with the device's default time zone and locale, and Z writes the zone
        // offset in a form such as +0000.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        addParam("loyaltyCardId", String.valueOf(loyaltyCardId));
        // Each bound is optional and a null date leaves out its parameter. loyaltyCardId is always
        // sent, so 7 is sent as "7".
        if (startDate != null) {
            addParam("startDate", df.format(startDate));
        }
        if (endDate != null) {
            addParam("endDate", df.format(endDate));
        }
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/pointsrequests";
    }

    @Override
    protected ListPointsResponse onJson(String json) throws ServerApiException {
        ListPointsResponse listPointsResponse = sGson.fromJson(json, ListPointsResponse.class);
        // Logs the object's toString, and ListPointsResponse does not override it.
        Log.d(TAG, "listPointsResponse : " + listPointsResponse);
        return listPointsResponse;
    }

}
