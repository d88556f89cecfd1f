/*
 * Fetches merchants from the offer API and parses the JSON array into Merchant objects. It takes
 * an optional category filter and optional paging. The constructor stores boxed Integers so that
 * null can mean not given, and onPrepareRequest adds only the parameters that are set.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * List Merchants Request
 *
 */
class ListMerchantsRequest extends JsonRequest<List<Merchant>> {
    private static final String PARAM_CATEGORY_ID = "categoryId";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_OFFSET = "offset";

    // Parameters
    private final Integer mCategoryId;
    /**
     * Offset and limit are nullable and are only ever sent together.
     */
    private final Integer mOffset;
    private final Integer mLimit;

    /**
     * All parameters are optional
     *
     * @param categoryId Specified merchants that are in the category
     * @param offset Fetch merchants starting at
     * @param limit Maximum number of merchants
     */
    protected ListMerchantsRequest(Integer categoryId, Integer offset, Integer limit) {
        super(Request.API.Offer, Request.Method.GET);

        mCategoryId = categoryId;
        mOffset = offset;
        mLimit = limit;
    }

    /**
     * {@inheritDoc}
     */
    @Override protected boolean onPrepareRequest() {

        // A null category adds no categoryId parameter.
        if (mCategoryId != null) {
            addParam(PARAM_CATEGORY_ID, mCategoryId.toString());
        }

        // Paging needs both values. Offset 20 with a null limit sends neither, while offset 20
        // with limit 10 adds both parameters.
        if ((mOffset != null) && (mLimit != null)) {
            addParam(PARAM_OFFSET, mOffset.toString());
            addParam(PARAM_LIMIT, mLimit.toString());
        }

        return super.onPrepareRequest();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Merchant> onJson(String result) throws ServerApiException {
        return sGson.fromJson(result, MerchantListToken.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        return "/merchants";
    }

    /**
     * Type token so Gson builds Merchant elements. TYPE is built once, when the class loads.
     */
    static class MerchantListToken extends TypeToken<List<Merchant>> {
        static final Type TYPE = new MerchantListToken().getType();
    }
}
