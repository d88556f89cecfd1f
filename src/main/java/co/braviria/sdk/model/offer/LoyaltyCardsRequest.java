/*
 * Fetches loyalty cards from the offer API with no parameters. It parses the JSON array into
 * LoyaltyCard objects from the consumer model package.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.consumer.LoyaltyCard;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loyalty Cards Request
 *
 */
class LoyaltyCardsRequest extends JsonRequest<List<LoyaltyCard>> {

    /**
     * Default Constructor
     */
    protected LoyaltyCardsRequest() {
        super(Request.API.Offer, Request.Method.GET);
    }

    /**
     * {@inheritDoc}
     */
    @Override protected boolean onPrepareRequest() {

        // Adds nothing of its own and returns the parent's result, so this class puts no extra
        // parameters on the request.
        return super.onPrepareRequest();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<LoyaltyCard> onJson(String result) throws ServerApiException {
        return sGson.fromJson(result, LoyaltyCardsToken.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        return  "/loyaltycards";
    }

    /**
     * Loyalty Cards Token
     */
    static class LoyaltyCardsToken extends TypeToken<List<LoyaltyCard>> {
        /**
         * Built once at class load. The subclass keeps List<LoyaltyCard> available for Gson.
         */
        static final Type TYPE = new LoyaltyCardsToken().getType();
    }
}
