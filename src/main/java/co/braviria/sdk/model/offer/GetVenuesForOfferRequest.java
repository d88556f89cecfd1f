/*
 * Fetches the venues linked to one offer from the offer API and parses the JSON array into a list
 * of Venue.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

/**
 * Get Venues for Offer Request
 *
 */
class GetVenuesForOfferRequest extends JsonRequest<List<Venue>> {
    private final int mOfferId;

    /**
     * Required offerId
     *
     * @param offerId Id of the offer
     */
    protected GetVenuesForOfferRequest(int offerId) {
        super(Request.API.Offer, Request.Method.GET);

        mOfferId = offerId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Venue> onJson(String result) throws ServerApiException {
        // The static type token makes Gson build Venue elements; a raw List class would give
        // generic maps instead.
        return sGson.fromJson(result, VenuesForOfferToken.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        // For offer id 7 the path is /offers/7/venues. Locale.US keeps the digits ASCII whatever
        // the device locale.
        return String.format(Locale.US, "/offers/%d/venues", mOfferId);
    }

    static final class VenuesForOfferToken extends TypeToken<List<Venue>> {
        static final Type TYPE = new VenuesForOfferToken().getType();
    }
}
