/*
 * Turns offer search filters, given either as separate values or as an OfferSearchCriteria, into
 * query parameters for a GET on /offers. It parses the JSON reply into a list of Offer with the
 * shared sGson instance. The three boolean flags are always sent; every other filter is added only
 * when set. A static type token keeps the element type available despite generic erasure.
 */
package co.braviria.sdk.model.offer;

import android.text.TextUtils;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * SearchOfferRequest contains parameters that should be used as filters to search offers.
 */

class SearchOfferRequest extends JsonRequest<List<Offer>> {

	private static final String PARAM_IS_RANDKED_SEARCH = "isRankedSearch";
	private static final String PARAM_KEYWORD = "keyword";
	private static final String PARAM_CATEGORY_ID = "categoryId";
	private static final String PARAM_MERCHANT_ID = "merchantId";
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_ORDER_BY = "orderBy";
	private static final String PARAM_ORDER_DIRECTION = "orderDirection";
	private static final String PARAM_FIELDS = "fields";
	private static final String PARAM_INCLUDE_FIELD = "includeFields";
	private static final String PARAM_IGNORE_DAILYTIME_FILTER = "ignoreDailyTimeFilter";

	private boolean mIsRandkedSearch = false;
	private String mKeyword;
	private Integer mCategoryId;
	private Integer mMerchantId;
	private Integer mOffset;
	private Integer mLimit;
	private OrderBy mOrderBy;
	private OrderDirection mOrderDir;
	private String[] mFields;
	private boolean mincludeFields = false;
	private boolean mignoreDailyTimeFilter = false;

	/**
	 * Stores each argument as given; nothing is checked until onPrepareRequest.
	 */
	protected SearchOfferRequest(boolean isRandkedSearch, String keyword,
			Integer categoryId, Integer merchantId, OrderBy orderBy,
			OrderDirection orderDirection, Integer offset, Integer limit,boolean includeFields,boolean ignoreDailyTimeFilter, String[] fields) {
		super(Request.API.Offer, Request.Method.GET);
		this.mIsRandkedSearch = isRandkedSearch;
		this.mKeyword = keyword;
		this.mCategoryId = categoryId;
		this.mMerchantId = merchantId;
		this.mOrderBy = orderBy;
		this.mOrderDir = orderDirection;
		this.mOffset = offset;
		this.mLimit = limit;
		this.mFields = fields;
		this.mincludeFields = includeFields;
		this.mignoreDailyTimeFilter = ignoreDailyTimeFilter;
	}
	
	/**
	 * Copies the criteria's package-private fields into the main constructor; a null
	 * searchCriteria throws NullPointerException.
	 */
	protected SearchOfferRequest(OfferSearchCriteria searchCriteria) {
		this(searchCriteria.mIsRandkedSearch, searchCriteria.mKeyword, searchCriteria.mCategoryId,
				searchCriteria.mMerchantId, searchCriteria.mOrderBy, searchCriteria.mOrderDir,
				searchCriteria.mOffset, searchCriteria.mLimit, searchCriteria.mincludeFields, searchCriteria.mignoreDailyTimeFilter, searchCriteria.mFields);
	}

	@Override
	protected boolean onPrepareRequest() {
		// Booleans become the text true or false, so these three parameters appear on every
		// search.
		addParam(PARAM_IS_RANDKED_SEARCH, Boolean.toString(mIsRandkedSearch));
		addParam(PARAM_IGNORE_DAILYTIME_FILTER, Boolean.toString(mignoreDailyTimeFilter));
		addParam(PARAM_INCLUDE_FIELD, Boolean.toString(mincludeFields));
		// TextUtils.isEmpty treats null and the empty string alike, so neither sends a keyword.
		if (!TextUtils.isEmpty(mKeyword)) {
			addParam(PARAM_KEYWORD, mKeyword);
		}

		if (mCategoryId != null) {
			addParam(PARAM_CATEGORY_ID, mCategoryId.toString());
		}

		if (mMerchantId != null) {
			addParam(PARAM_MERCHANT_ID, mMerchantId.toString());
		}

		if (mOrderBy != null) {
			addParam(PARAM_ORDER_BY, mOrderBy.toString());
		}

		if (mOrderDir != null) {
			addParam(PARAM_ORDER_DIRECTION, mOrderDir.toString());
		}

		// Paging is all or nothing: if either value is null, neither parameter is sent.
		if (mOffset != null && mLimit != null) {
			addParam(PARAM_OFFSET, mOffset.toString());
			addParam(PARAM_LIMIT, mLimit.toString());
		}

		// Joins fields with commas and no spaces, so {"id", "name"} becomes id,name; an empty
		// array sends no fields parameter.
		if(mFields != null && mFields.length > 0)
		{
			StringBuilder builder = new StringBuilder();
			boolean first = true;	
			for (String field : mFields) {
				if(!first)
				{
					builder.append(',');
				}
				else{
					first = false;
				}
				builder.append(field);
			}
			addParam(PARAM_FIELDS, builder.toString());
		}
		// Parameters are added before the base class prepares the request, and its result is
		// returned unchanged.
		return super.onPrepareRequest();
	}

	@Override
	protected List<Offer> onJson(String json) throws ServerApiException {
		return sGson.fromJson(json, OfferListToken.TYPE);
	}  
	
	
	@Override
	protected String getRequestUrl() {
		return "/offers";
	}

	/**
	 * Subclassing TypeToken keeps List<Offer> available at runtime; TYPE is computed once, when
	 * the class loads.
	 */
	final static class OfferListToken extends TypeToken<List<Offer>> {
		final static Type TYPE = new OfferListToken().getType();
	}
}
