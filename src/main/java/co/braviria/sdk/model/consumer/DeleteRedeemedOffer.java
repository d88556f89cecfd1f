/*
 * Deletes one redeemed offer by putting its numeric id in the URL path of a DELETE request, and
 * ignores any reply body.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;
import java.util.Locale;

class DeleteRedeemedOffer extends Request<Void> {

    private final int mOfferId;

    protected DeleteRedeemedOffer(int offerId) {
        super(API.Consumer, Method.DELETE);
        mOfferId = offerId;
    }

    @Override
    protected String getRequestUrl() {
        // Locale.US keeps the %d output in ASCII digits whatever the device locale, so id 42 gives
        // "/consumers/redeemedOffers/42".
        return String.format(Locale.US, "/consumers/redeemedOffers/%d", mOfferId);
    }

    @Override
    protected Void onInput(InputStream stream) throws ServerApiException {
        return null;
    }
}
