/*
 * Fetches the terms and conditions of one offer from the offer API and parses the JSON array into
 * a list.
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
 * Get Terms and Conditions Request
 *
 */
class GetTermsAndConditionsRequest extends JsonRequest<List<TermsAndContitions>> {

    private final int mOfferId;

    /**
     * Constructor
     *
     * @param offerId Id of the offer
     */
    protected GetTermsAndConditionsRequest(int offerId) {
        super(Request.API.Offer, Request.Method.GET);

        mOfferId = offerId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<TermsAndContitions> onJson(String result) throws ServerApiException {
        // A plain Class cannot express List<TermsAndContitions> because of erasure, so the token's
        // Type is passed to tell Gson the element type.
        return sGson.fromJson(result, TermsAndConditionsToken.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        return String.format(Locale.US, "/offers/%d/termsAndConditions", mOfferId);
    }

    static final class TermsAndConditionsToken extends TypeToken<List<TermsAndContitions>> {
        /**
         * Built once when the nested class loads. Subclassing TypeToken keeps the generic argument
         * available to getType.
         */
        static final Type TYPE = new TermsAndConditionsToken().getType();
    }
}
