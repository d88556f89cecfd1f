/*
 * Redeems an offer by POSTing its id, and optionally a gift id, to /consumers/redeemedOffers, then
 * parses the reply into a RedeemedOffer with the inherited Gson.
 */
package co.braviria.sdk.model.consumer;

import android.text.TextUtils;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;

import com.google.gson.JsonObject;

class RedeemOfferRequest extends JsonRequest<RedeemedOffer> {

    private final int mOfferId;
    private final String mGiftId;

    protected RedeemOfferRequest(final int offerId, final String giftId) {
        super(API.Consumer, Method.POST);
        mOfferId = offerId;
        mGiftId = giftId;
    }

    @Override
    protected boolean onPrepareRequest() {
        final JsonObject jo = new JsonObject();
        jo.addProperty("offerId", mOfferId);
        // TextUtils.isEmpty is true for both null and "", so giftId is sent only when it is
        // non-empty. For example, offer 42 with no gift gives {"offerId":42}.
        if (!TextUtils.isEmpty(mGiftId)) {
            jo.addProperty("giftId", mGiftId);
        }
        setData(jo.toString().getBytes());

        // The body is set first; the return value comes from the base class.
        return super.onPrepareRequest();
    }

    @Override
    protected RedeemedOffer onJson(final String json) throws ServerApiException {
        return sGson.fromJson(json, RedeemedOffer.class);
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/redeemedOffers";
    }
}
