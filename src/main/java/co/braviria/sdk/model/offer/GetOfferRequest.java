/*
 * Fetches one offer by id from the offer API and parses the JSON into an Offer. The reply can
 * optionally be narrowed to named fields and tied to a gift id. The constructor only stores its
 * arguments, and onPrepareRequest turns them into parameters before handing over to the parent.
 */
package co.braviria.sdk.model.offer;

import android.text.TextUtils;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import java.util.Locale;

/**
 * Get Offer Request
 *
 */
class GetOfferRequest extends JsonRequest<Offer> {
    private static final String PARAM_FIELDS = "fields";
    private static final String PARAM_GIFT_ID = "giftId";
    private final int mOfferId;
    private final String[] mFields;
    private final String mGiftId;

    /**
     * @param offerId Id of the offer
     * @param giftId Gift Id of the offer (optional)
     * @param fields Array of optional fields
     */
    protected GetOfferRequest(int offerId, String giftId, String[] fields) {
        super(Request.API.Offer, Request.Method.GET);

        mOfferId = offerId;
        mFields = fields;
        mGiftId = giftId;
    }

    /**
     * {@inheritDoc}
     */
    @Override protected boolean onPrepareRequest() {

        // Add fields parameter
        if ((mFields != null) && (mFields.length > 0)) {
            // Joins the names with commas and no spaces, so {"title","image"} becomes title,image.
            // A null or empty array adds no fields parameter at all.
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String field : mFields) {
                if (!first) {
                    sb.append(',');
                } else {
                    first = false;
                }

                sb.append(field);
            }
            addParam(PARAM_FIELDS, sb.toString());
        }

        // Add gift id parameter
        if (!TextUtils.isEmpty(mGiftId)) {
            // Skipped when giftId is null or empty, as TextUtils.isEmpty reports.
            addParam(PARAM_GIFT_ID, mGiftId);
        }

        return super.onPrepareRequest();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Offer onJson(String result) throws ServerApiException {
        return sGson.fromJson(result, Offer.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        // Locale.US keeps %d as plain ASCII digits with no grouping on any device, so id 1234
        // gives /offers/1234.
        return String.format(Locale.US, "/offers/%d", mOfferId);
    }
}
