/*
 * Builds a GET call to the consumer API for a gifted offer and parses the JSON reply into one
 * GiftedOffer.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

/**
 * Get Gifted Offer Request
 *
 */
class GetGiftedOfferRequest extends JsonRequest<GiftedOffer> {

    /**
     * Default constructor
     *
     * @param offerId
     */
    protected GetGiftedOfferRequest(int offerId) {
        super(Request.API.Consumer, Request.Method.GET);
        // The id is sent as the offerId parameter because the URL path below carries no id.
        addParam("offerId", String.valueOf(offerId));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected GiftedOffer onJson(String result) throws ServerApiException {
        return sGson.fromJson(result, GiftedOffer.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        return "/giftedoffers";
    }
}
