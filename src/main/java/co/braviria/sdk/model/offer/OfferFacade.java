/*
 * Exposes the SDK's offer operations as thin wrappers. Each call ends by building one request
 * object (offer lookup, gifting, terms, venues, categories, merchants, search, nearby, loyalty
 * cards) and passing it with the session token to Network.makeRequest. Many operations come in
 * pairs: a synchronous form that returns the parsed result or throws NetworkException, and a form
 * that takes a VMobHandler and delivers the result through it. Shorter overloads fill missing
 * arguments with defaults: a null gift id, null fields, null paging, or true for the category
 * flag. They do this either by forwarding to a fuller overload or by passing the defaults straight
 * into the request constructor. The only state shared by the methods is the context captured at
 * construction.
 */
package co.braviria.sdk.model.offer;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.VMob.VMobHandler;
import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.model.consumer.LoyaltyCard;
import co.braviria.sdk.model.internal.Network;

import java.util.List;

/**
 * Offer module provides functions to retrieve, search and send.
 */
public class OfferFacade {
	/**
	 * Callback interface for the specified generic operation.
	 */
	public static interface OfferHandler extends VMob.VMobHandler<Offer> {
	}

	/**
	 * Named handler type for a list of categories; it adds nothing to VMobHandler, so such a
	 * handler also fits the VMobHandler<List<Category>> parameters below.
	 */
	public static interface CategoryListHandler extends
			VMob.VMobHandler<List<Category>> {
	}

	/**
	 * Named handler type for a list of merchants; like CategoryListHandler it only fixes the
	 * generic type.
	 */
	public static interface MerchantListHandler extends
			VMob.VMobHandler<List<Merchant>> {
	}

	/**
	 * Context passed to every request this facade makes; set once in the constructor and never
	 * replaced.
	 */
	private final Context mContext;

	/**
	 * Keeps the application context rather than the one passed in, so the facade holds no
	 * reference to a shorter-lived context such as an Activity; a null context throws
	 * NullPointerException here.
	 */
	public OfferFacade(Context context) {
		this.mContext = context.getApplicationContext();
	}

	public Offer getOffer(String sessionToken, int offerId) throws NetworkException {
		// The cast routes the call to the String... fields overload; a bare null would instead
		// bind to the giftId parameter of the three-argument overload.
		return getOffer(sessionToken, offerId, (String[]) null);
	}

	public Offer getOffer(String sessionToken, int offerId, String giftId) throws NetworkException {
		// The cast selects the synchronous fields overload; a bare null here would match the
		// overload taking a VMobHandler, with a null handler.
		return getOffer(sessionToken, offerId, giftId, (String[]) null);
	}

	public void getOffer(String sessionToken, int offerId, VMobHandler<Offer> cb) {
		// The cast chooses the String[] fields overload over the one taking a String gift id,
		// since both accept null in that position.
		getOffer(sessionToken, offerId, (String[]) null, cb);
	}

	public void getOffer(String sessionToken, int offerId, String giftId, VMobHandler<Offer> cb) {
		getOffer(sessionToken, offerId, giftId, (String[]) null, cb);
	}

	public Offer getOffer(String sessionToken, int offerId, String... fields)
			throws NetworkException {
		// Here null is the gift id; when no varargs are given, fields arrives as an empty array
		// rather than null.
		return getOffer(sessionToken, offerId, null, fields);
	}
	
	public Offer getOffer(String sessionToken, int offerId, String giftId, String... fields)
			throws NetworkException {
		// Synchronous form: returns the parsed offer or throws NetworkException.
		return Network.makeRequest(this.mContext, sessionToken,
				new GetOfferRequest(offerId, giftId, fields));
	}

	public void getOffer(String sessionToken, int offerId,
			String[] fields, VMobHandler<Offer> cb) {
		getOffer(sessionToken, offerId, null, fields, cb);
	}
	
	public void getOffer(String sessionToken, int offerId, String giftId,
			String[] fields, VMobHandler<Offer> cb) {
		// The result is delivered through cb rather than returned.
		Network.makeRequest(this.mContext, sessionToken, new GetOfferRequest(
				offerId, giftId, fields), cb);
	}
	
	/**
	 * Unlike the other offer lookups, this one takes the offer id as a String.
	 */
	public GiftedOfferStatus getGiftedOfferStatus(String sessionToken, String offerId) throws NetworkException {
		return Network.makeRequest(mContext, sessionToken, new GetGiftedOfferStatusRequest(offerId));
	}
	
	public void getGiftedOfferStatus(String sessionToken, String offerId, VMob.VMobHandler<GiftedOfferStatus> handler) {
		Network.makeRequest(mContext, sessionToken, new GetGiftedOfferStatusRequest(offerId), handler);
	}
	
	public GiftedOffer getGiftedOffer(String sessionToken, int offerId) throws NetworkException {
		return Network.makeRequest(mContext, sessionToken, new GetGiftedOfferRequest(offerId));
	}
	
	public void getGiftedOffer(String sessionToken, int offerId, VMob.VMobHandler<GiftedOffer> handler) {
		Network.makeRequest(mContext, sessionToken, new GetGiftedOfferRequest(offerId), handler);
	}
	
	public void sendGiftedOffer(String sessionToken, int offerId, String giftCopy, String[] externalIds, final VMobHandler<Void> handler) {
		// Short form: link URL, message and title are passed as null, so SendGiftedOfferRequest
		// leaves them out of the JSON body. externalIds must be non-null because that request
		// iterates over it.
		Network.makeRequest(mContext, sessionToken, new SendGiftedOfferRequest(offerId, giftCopy, null, null, null, externalIds), handler);
	}

	public void sendGiftedOffer(String sessionToken, int offerId, String giftCopy, String giftedLinkUrl, String giftedMessage, String giftedTitle, String[] externalIds, final VMobHandler<Void> handler) {
		Network.makeRequest(mContext, sessionToken, new SendGiftedOfferRequest(offerId, giftCopy, giftedLinkUrl, giftedMessage, giftedTitle, externalIds), handler);
	}

	public void getTermsAndConditions(String token, int offerId, VMobHandler<List<TermsAndContitions>> cb) {
		Network.makeRequest(mContext, token, new GetTermsAndConditionsRequest(offerId), cb);
	}

	public void getVenuesForOffer(String token, int offerId, VMobHandler<List<Venue>> cb) {
		Network.makeRequest(mContext, token, new GetVenuesForOfferRequest(offerId), cb);
	}
	
	public void getVenuesForMerchant(String token, int merchantId, VMobHandler<List<Venue>> cb) {
		Network.makeRequest(mContext, token, new GetVenuesForMerchantRequest(merchantId), cb);
	}

	public List<Category> getCategories(String sessionToken)
			throws NetworkException {
		// Defaults includeConsumerExcludedCategories to true; the asynchronous overload below does
		// the same.
		return getCategories(sessionToken, true);
	}

	public void getCategories(String sessionToken, VMobHandler<List<Category>> cb) {
		getCategories(sessionToken, true, cb);
	}
	
	public List<Category> getCategories(String sessionToken,
			boolean includeConsumerExcludedCategories) throws NetworkException {
		return Network.makeRequest(mContext, sessionToken,
				new ListCategoriesRequest(includeConsumerExcludedCategories));
	}

	public void getCategories(String sessionToken, boolean includeConsumerExcludedCategories,
			VMobHandler<List<Category>> cb) {
		Network.makeRequest(mContext, sessionToken,
				new ListCategoriesRequest(includeConsumerExcludedCategories), cb);
	}

	public List<Merchant> getMerchants(String sessionToken, Integer categoryId)
			throws NetworkException {
		// Without paging, offset and limit go to ListMerchantsRequest as null.
		return Network.makeRequest(mContext, sessionToken,
				new ListMerchantsRequest(categoryId, null, null));
	}

	public void getMerchants(String sessionToken, Integer categoryId,
			VMobHandler<List<Merchant>> cb) {
		Network.makeRequest(mContext, sessionToken,
				new ListMerchantsRequest(categoryId, null, null), cb);
	}

	public List<Merchant> getMerchants(String sessionToken, Integer categoryId,
			int offset, int limit) throws NetworkException {
		return Network.makeRequest(mContext, sessionToken,
				new ListMerchantsRequest(categoryId, offset, limit));
	}

	public void getMerchants(String sessionToken, Integer categoryId,
			int offset, int limit, VMobHandler<List<Merchant>> cb) {
		Network.makeRequest(mContext, sessionToken, new ListMerchantsRequest(
				categoryId, offset, limit), cb);
	}
	
	/**
	 * All filters come from a criteria object built with OfferSearchBuilder; searchCriteria must
	 * be non-null because SearchOfferRequest reads its fields directly.
	 */
	public List<Offer> searchOffers(String sessionToken, OfferSearchCriteria searchCriteria) throws NetworkException{
		return Network.makeRequest(mContext,sessionToken,new SearchOfferRequest(searchCriteria));
	}
	
	public void searchOffers(String sessionToken, OfferSearchCriteria searchCriteria, VMobHandler<List<Offer>> cb){
		Network.makeRequest(mContext, sessionToken, new SearchOfferRequest(searchCriteria), cb);
	}

	public List<Offer> searchOffers(String sessionToken,
			boolean isRandkedSearch, String keyword, Integer categoryId,
			Integer merchantId, OrderBy orderBy, OrderDirection orderDirection,
			int offset, int limit,boolean includeFields,boolean ignoreDailyTimeFilter,String... fields)
			throws NetworkException {
		// In this flat form, offset and limit are primitives and are therefore always sent; the
		// criteria form omits them when they were never set.
		return Network.makeRequest(mContext, sessionToken,
				new SearchOfferRequest(isRandkedSearch, keyword, categoryId,
						merchantId, orderBy, orderDirection, offset, limit,includeFields,ignoreDailyTimeFilter,fields));
	}

	public void searchOffers(String sessionToken,
			boolean isRandkedSearch, String keyword, Integer categoryId,
			Integer merchantId, OrderBy orderBy, OrderDirection orderDirection,
			int offset, int limit, boolean includeFields, boolean ignoreDailyTimeFilter, String[] fields,
			VMobHandler<List<Offer>> cb) {
		Network.makeRequest(mContext, sessionToken, new SearchOfferRequest(
				isRandkedSearch, keyword, categoryId, merchantId, orderBy,
				orderDirection, offset, limit,includeFields,ignoreDailyTimeFilter, fields), cb);
	}

	public List<Offer> nearbyOffers(String sessionToken, double latitude,
			double longitude, Integer categoryId, String... fields) throws NetworkException {
		// No paging: null offset and limit go to NearbyOffersRequest, and fields is an empty array
		// when no varargs are given.
		return Network.makeRequest(mContext, sessionToken,
				new NearbyOffersRequest(latitude, longitude, categoryId, null, null, fields));
	}

	public List<Offer> nearbyOffers(String sessionToken, double latitude,
			double longitude, Integer categoryId, int offset, int limit, String... fields)
			throws NetworkException {
		return Network.makeRequest(mContext, sessionToken,
				new NearbyOffersRequest(latitude, longitude, categoryId, offset, limit, fields));
	}


	public void nearbyOffers(String sessionToken, double latitude,
			double longitude, Integer categoryId, String[] fields, VMobHandler<List<Offer>> cb) {
		Network.makeRequest(mContext, sessionToken, new NearbyOffersRequest(
				latitude, longitude, categoryId, null, null, fields), cb);
	}

	public void nearbyOffers(String sessionToken, double latitude,
			double longitude, Integer categoryId, int offset, int limit, String[] fields,
			VMobHandler<List<Offer>> cb) {
		Network.makeRequest(mContext, sessionToken, new NearbyOffersRequest(
				latitude, longitude, categoryId, offset, limit, fields), cb);
	}
	
	/**
	 * Takes nothing but the session token, and only an asynchronous form exists.
	 */
	public void loyaltyCards(String sessionToken, VMobHandler<List<LoyaltyCard>> cb) {
		Network.makeRequest(mContext, sessionToken, new LoyaltyCardsRequest(), cb);
	}
}
