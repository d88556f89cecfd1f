/*
 * Fetches offers near a location from the offer API and parses the JSON array into Offer objects.
 * The constructor only stores its arguments. onPrepareRequest turns them into parameters, always
 * sending latitude and longitude and adding the category, paging and fields only when they are
 * set.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import java.util.List;

/**
 * Nearby Offers Request
 *
 */
class NearbyOffersRequest extends JsonRequest<List<Offer>> {
    private static final String PARAM_FIELDS = "fields";
    private static final String PARAM_CATEGORY_ID = "categoryId";
    private static final String PARAM_LATITUDE = "latitude";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_LONGITUDE = "longitude";
    private static final String PARAM_OFFSET = "offset";

    // Parameters
    private final double mLatitude;
    /**
     * Latitude and longitude are primitive doubles, so they can never be omitted. The boxed and
     * array fields below may be null.
     */
    private final double mLongitude;
    private final Integer mCategoryId;//Optional
    private final Integer mOffset;
    private final Integer mLimit;
    private final String[] mFields;

    /**
     * @param latitude Location latitude
     * @param longitude Location longitude
     * @param categoryId Specified offers that are in the category
     * @param offset Fetch offers starting at
     * @param limit Maximum number of offers
     * @param fields Array of optional fields
     */
    protected NearbyOffersRequest(double latitude, double longitude, Integer categoryId, Integer offset, Integer limit, String[] fields) {
        super(Request.API.Offer, Request.Method.GET);

        mLatitude = latitude;
        mLongitude = longitude;
        mCategoryId = categoryId;
        mOffset = offset;
        mLimit = limit;
        mFields = fields;
    }

    /**
     * {@inheritDoc}
     */
    @Override protected boolean onPrepareRequest() {

        // Add location data
        addParam(PARAM_LATITUDE, Double.toString(mLatitude));
        // Double.toString gives 51.5 as 51.5 but 0.0001 as 1.0E-4, because magnitudes below 0.001
        // switch to scientific notation.
        addParam(PARAM_LONGITUDE, Double.toString(mLongitude));

        if (mCategoryId != null) {
            addParam(PARAM_CATEGORY_ID, mCategoryId.toString());
        }

        // Offset and limit are added only as a pair, so offset 0 with a null limit sends neither.
        if ((mOffset != null) && (mLimit != null)) {
            addParam(PARAM_OFFSET, mOffset.toString());
            addParam(PARAM_LIMIT, mLimit.toString());
        }

        // Add fields parameter
        if ((mFields != null) && (mFields.length > 0)) {
            // Uses the same comma join as GetOfferRequest: {"id","title"} becomes id,title. A null
            // or empty array adds nothing.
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

        return super.onPrepareRequest();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Offer> onJson(String result) throws ServerApiException {
        // Borrows the list type token declared in SearchOfferRequest rather than defining one
        // here.
        return sGson.fromJson(result, SearchOfferRequest.OfferListToken.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        return  "/nearByOffers";
    }
}
