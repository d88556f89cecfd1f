/*
 * Fetches redeemed offers with a GET to the same path that RedeemOfferRequest POSTs to, and parses
 * the JSON array into a list of RedeemedOffer.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

class RedeemedOffersListRequest extends JsonRequest<List<RedeemedOffer>> {

    protected RedeemedOffersListRequest() {
        super(API.Consumer, Method.GET);
    }

    @Override
    protected List<RedeemedOffer> onJson(final String json) throws ServerApiException {
        return sGson.fromJson(json, RedeemedOffersListToken.TYPE);
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/redeemedOffers";
    }

    /**
     * Subclassing TypeToken keeps List<RedeemedOffer> past erasure so Gson knows the element type.
     * TYPE is computed once, when the class loads.
     */
    static class RedeemedOffersListToken extends TypeToken<List<RedeemedOffer>> {
        static final Type TYPE = new RedeemedOffersListToken().getType();
    }
}
