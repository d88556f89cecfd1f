/*
 * Builds a GET call to the consumer API that puts the offer id in the path, and parses the reply
 * into a GiftedOfferStatus.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import java.util.Locale;

/**
 * Get Gifted Offer Status Request
 *
 */
public class GetGiftedOfferStatusRequest extends JsonRequest<GiftedOfferStatus> {
    private String mOfferId;

    /**
     * Constructor
     *
     * @param offerId
     */
    protected GetGiftedOfferStatusRequest(String offerId) {
        super(Request.API.Consumer, Request.Method.GET);
        mOfferId = offerId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected GiftedOfferStatus onJson(String result) throws ServerApiException {
        return sGson.fromJson(result, GiftedOfferStatus.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        // The id string is inserted as it is. For example, abc gives /giftedOfferStatus/abc, and a
        // null id gives /giftedOfferStatus/null because %s formats null as that text.
        return String.format(Locale.US, "/giftedOfferStatus/%s", mOfferId);
    }
}
