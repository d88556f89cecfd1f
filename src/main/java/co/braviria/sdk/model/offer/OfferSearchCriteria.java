/*
 * Holds search filters for searchOffers, filled through the nested OfferSearchBuilder and read
 * directly by SearchOfferRequest through package-private fields. Fields left unset stay null or
 * false, and SearchOfferRequest then omits the optional ones from the query.
 */
package co.braviria.sdk.model.offer;

/**
 * OfferSearchCriteria contains a set of criteria params that can be used by the searchOffers method.
 **/

public class OfferSearchCriteria {
	
	boolean mIsRandkedSearch = false;
	String mKeyword;
	Integer mCategoryId;
	Integer mMerchantId;
	/**
	 * Offset and limit are only ever set together, by setLimitAndOffset; left null, neither is
	 * sent.
	 */
	Integer mOffset;
	Integer mLimit;
	OrderBy mOrderBy;
	OrderDirection mOrderDir;
	boolean mincludeFields = false;
	String[] mFields;
	boolean mignoreDailyTimeFilter = false;

	static public class OfferSearchBuilder {
		OfferSearchCriteria info;

		public OfferSearchBuilder() {
			info = new OfferSearchCriteria();
		}

		public OfferSearchBuilder setRankedSearch(boolean isRandked) {
			info.mIsRandkedSearch = isRandked;
			return this;
		}
		
		public OfferSearchBuilder setincludeFields(boolean includeFields) {
			info.mincludeFields = includeFields;
			return this;
		}
		
		public OfferSearchBuilder setignoreDailyTimeFilter(boolean ignoreDailyTimeFilter) {
			info.mignoreDailyTimeFilter = ignoreDailyTimeFilter;
			return this;
		}
		
		public OfferSearchBuilder setKeyword(String keyword) {
			info.mKeyword = keyword;
			return this;
		}
		
		public OfferSearchBuilder setCategoryId(Integer categoryId) {
			info.mCategoryId = categoryId;
			return this;
		}
		
		public OfferSearchBuilder setMerchantId(Integer merchantId) {
			info.mMerchantId = merchantId;
			return this;
		}
		
		public OfferSearchBuilder  setOrderBy(OrderBy orderBy) {
			info.mOrderBy = orderBy;
			return this;
		}
		
		public OfferSearchBuilder setOrderDirection(
				OrderDirection direction) {
			info.mOrderDir = direction;
			return this;
		}
		
		/**
		 * Takes limit first and offset second, the reverse of the searchOffers argument order.
		 */
		public OfferSearchBuilder setLimitAndOffset(int limit,
				int offset) {
			info.mLimit = limit;
			info.mOffset = offset;
			return this;
		}
		
		public OfferSearchBuilder setFields(String... fields){
					
					info.mFields = fields;
			return this;
		}
		
		/**
		 * Returns the builder's own instance, not a copy, so setter calls made later on the same
		 * builder still change it.
		 */
		public OfferSearchCriteria create()
		{
			return info;
		}
	}
	
	public OfferSearchCriteria() {	}
	
	
	
}
