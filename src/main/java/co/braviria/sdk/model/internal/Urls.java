/*
 * Holds the server paths and host templates for the API requests. Paths are relative, and those
 * holding %d or %s are filled with String.format. GetCityRequest, for example, formats GET_CITY
 * with Locale.US and id 12 to give "/cities/12". The ENDPOINT_ templates take two %s values, a
 * scheme and a piece of the host name, and end in "/v3". Several names share one string, such as
 * GET_CONSUMER, UPDATE_CONSUMER and DELETE_CONSUMER, so editing one constant does not change the
 * others.
 */
package co.braviria.sdk.model.internal;

public class Urls {
	/**
	 * The class only holds constants, so it cannot be instantiated.
	 */
	private Urls() {}

	// Consumer
	public static final String GET_CONSUMER = "/consumers";
	public static final String CREATE_SOCIAL_CONNECTION = "/consumers/socialconnection";
	public static final String UPDATE_CONSUMER = "/consumers";
	public static final String UPDATE_CONSUMER_CATEGORY = "/consumers/categories";
	public static final String UPDATE_CONSUMER_TAG = "/consumers/me/tagvalues";
	public static final String DELETE_CONSUMER = "/consumers";
	public static final String CREATE_POINTS = "/consumers/points";
	public static final String LIST_POINTS = "/consumers/pointsrequests";
	public static final String ACTIVATE_LOYALTYCARD = "/consumers/loyaltycardinstances";
	public static final String GET_LOYALTYCARDS = "/loyaltycards";
	public static final String SEARCH_OFFERS = "/offers";
	public static final String REDEEM_OFFER = "/consumers/redeemedOffers";
	public static final String LIST_REDEEMED_OFFERS = "/consumers/redeemedOffers";
	/**
	 * %d requires an integral argument; String.format throws if it is given a String.
	 */
	public static final String DELETE_REDEEMED_OFFER = "/consumers/redeemedOffers/%d";
	public static final String SEND_RESET_PASSWORD = "/consumers/resetpassword";
	public static final String RESET_PASSWORD = "/consumers/resetPassword";
	public static final String COMPLETE_RESET_PASSWORD = "/resetPassword";
	/**
	 * %s takes any object and inserts its toString.
	 */
	public static final String ACTIVATE_OFFER = "/consumers/loyaltyCardInstances/%s/offeractivation";
	public static final String ANONYMIZE = "/consumers/anonymize";
	public static final String CHANGE_PASSWORD = "/consumers/password";
	public static final String NEAR_BY_OFFERS = "/nearByOffers";
	public static final String GET_GEOFENCES = "/geofences";
	public static final String LIST_ADVERTISEMENTS = "/advertisements";
	public static final String GET_CONFIGURATION = "/configurations";
	public static final String FAVOURITE_CONTENT = "/consumers/favouriteContent";
	public static final String WEIGHTED_CONTENT = "/consumers/weightedContent";
	public static final String GET_GIFTED_OFFERS = "/giftedoffers";
	public static final String GET_GIFTED_OFFER_STATUS = "/giftedOfferStatus/%s";
	public static final String SOCIAL_LOGIN = "/socialLogins";
	public static final String ANON_REGISTRAION = "/anonymousRegistrations";
	public static final String USERNAME_LOGIN = "/logins";
	public static final String MOBILE_REGISTRAION = "/mobilePhoneNumberRegistrations";
	public static final String EMAIL_REGISTRAION = "/emailRegistrations";
	public static final String ACTIVITIES = "/activities";
	public static final String ACTIVITIES_ANON = "/activitiesAnon";
	public static final String DOWNGRADE_LOGIN = "/anonymize";
	public static final String DISCONNECT_SOCIAL_LOGIN = "/v3/socialDisconnect";
	
	// Location
	public static final String LIST_STATES = "/states";
	public static final String LIST_CITIES = "/cities";
	public static final String GET_CITY = "/cities/%d";
	/**
	 * Filled with a state id by ListCitiesForStateRequest.
	 */
	public static final String LIST_CITIES_FOR_STATE = "/states/%d/cities";
	public static final String GET_STATE = "/states/%d";

	// Merchant
	public static final String LIST_MERCHANTS = "/merchants";
	public static final String GET_VENUES_FOR_MERCHANT = "/merchants/%d/venues";
	
	// Offer
	public static final String LIST_CATEGORIES = "/categories";
	public static final String GET_OFFER = "/offers/%d";
	public static final String GET_TERMS_AND_CONDITIONS = "/offers/%d/termsAndConditions";
	public static final String GET_VENUES_FOR_OFFER = "/offers/%d/venues";

	/**
	 * The host templates are package-private, unlike the paths, so only code in this internal
	 * package can see them.
	 */
	static final String ENDPOINT_CONSUMER = "%s://con-%s.vmobapps.com/v3";
	static final String ENDPOINT_OFFER = "%s://off-%s.vmobapps.com/v3";
	static final String ENDPOINT_ADVERTISEMENT = "%s://adv-%s.vmobapps.com/v3";
	static final String ENDPOINT_CONFIGURATION = "%s://cfg-%s.vmobapps.com/v3";
	static final String ENDPOINT_LOCATION = "%s://loc-%s.vmobapps.com/v3";
	static final String ENDPOINT_ACTIVITY = "%s://act-%s.vmobapps.com/v3";
	
	// Miscellaneous
	public static final String CROSS_REFERENCE = "/crossReferences";
}
