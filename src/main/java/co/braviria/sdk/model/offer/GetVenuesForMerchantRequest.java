package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

/**
 * Get Venues for Merchant Request
 *
 */
class GetVenuesForMerchantRequest extends JsonRequest<List<Venue>> {
    private final int mMerchantId;

    /**
     * Default constructor that requests all venues for the given merchant ID
     *
     * @param merchantId Id of the merchant
     */
    protected GetVenuesForMerchantRequest(int merchantId) {
        super(Request.API.Offer, Request.Method.GET);
        mMerchantId = merchantId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Venue> onJson(String result) throws ServerApiException {
        // The response is a JSON array of venues, parsed with the cached token so the element type
        // survives erasure.
        return sGson.fromJson(result, VenuesForMerchantToken.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        // The merchant id goes in the path, not the query. The locale is fixed so the digits are
        // always ASCII.
        return String.format(Locale.US, "/merchants/%d/venues", mMerchantId);
    }

    /**
     * Holds the List<Venue> type. It is built once when the class loads.
     */
    static final class VenuesForMerchantToken extends TypeToken<List<Venue>> {
        static final Type TYPE = new VenuesForMerchantToken().getType();
    }
}
