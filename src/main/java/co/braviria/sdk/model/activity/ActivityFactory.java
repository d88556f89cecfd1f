/*
 * Builds Activity records for app and user events, ready to be stored and sent. Every public
 * factory first calls genericActivity, which picks the plain or anonymous record class and stamps
 * the current UTC time, the cached time zone offset and a creation date. The factory then sets the
 * event's type code and its own fields. The static formatter and offset are set once when the
 * class loads and are shared by every call.
 */
package co.braviria.sdk.model.activity;

import co.braviria.sdk.model.internal.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class ActivityFactory
{
	
	/**
	 * Read once at class load, so every record carries the offset in force then, even if the
	 * device zone changes later.
	 */
	private static final String sTimeZoneOffset;
	private static final SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	static {
		// The pattern writes a literal Z, so the formatter must run in UTC for the text to mean
		// UTC time.
		sFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		sTimeZoneOffset = Utils.timeZoneOffset();
	}

	/**
	 * Check-ins are never anonymous. The source is written through its toString, so a geofence
	 * entry gives geofence-entry and GPS gives gps.
	 */
	public static Activity locationCheckIn(double latitude, double longitude, Double altitude, Float accuracy, Float bearing, Float speed, LocationSource source)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.LocationCheckIn;
		act.actionValue1 = (source == null) ? null : source.toString();
		act.actionValue2 = (accuracy == null) ? null : accuracy.toString();
		// Packs bearing, speed and altitude into one text joined by semicolons, leaving a blank
		// for each null: bearing 90.0, no speed and altitude 12.5 give 90.0;;12.5.
		act.actionValue3 = (bearing == null ? "" : bearing.toString()) + ";" + (speed == null ? "" : speed.toString()) + ";" + (altitude == null ? "" : altitude.toString());
		act.latitude = latitude;
		act.longitude = longitude;

		return act;
	}

	/**
	 * The anon flag picks both the record class and the anonymous type, and that type in turn
	 * selects the anonymous endpoint.
	 */
	public static Activity buttonClick(boolean anon, String buttonId, Integer merchantId, Integer venueId, Integer itemId, ItemCode itemCode)
	{
		Activity act = genericActivity(anon);
		act.actionCode = buttonId;
		act.actionTypeCode = anon ? ActivityType.ButtonClickAnon : ActivityType.ButtonClick;
		act.merchantId = merchantId;
		act.venueId = venueId;
		act.itemId = itemId;
		act.itemCode = itemCode;

		return act;
	}

	public static Activity appPageImperssion(boolean anon, String pageId, Integer merchantId, Integer venueId, Integer itemId, ItemCode itemCode)
	{
		Activity act = genericActivity(anon);
		act.actionCode = pageId;
		act.actionTypeCode = anon ? ActivityType.AppPageImpressionAnon : ActivityType.AppPageImpression;
		act.merchantId = merchantId;
		act.venueId = venueId;
		act.itemId = itemId;
		act.itemCode = itemCode;

		return act;
	}

	/**
	 * The item code is fixed to Offer, so callers pass only the offer's id.
	 */
	public static Activity offerImpression(String pageId, Integer itemId)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.OfferImpression;
		act.actionCode = pageId;
		act.itemId = itemId;
		act.itemCode = ItemCode.Offer;

		return act;
	}

	
	/**
	 * Payment type, id and amount go into the three action values in that order. OfferRedemption
	 * is marked as not needing send, so a single-activity ActivityRequest neither stores nor posts
	 * it.
	 */
	public static Activity offerRedemption(String offerCode,String paymentType, String paymentId, String paymentAmount, Integer redemption, Integer itemId,Integer venueId)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.OfferRedemption;
		act.actionCode = offerCode; 
		act.actionValue1 = paymentType;
		act.actionValue2 = paymentId;
		act.actionValue3 = paymentAmount;
		act.redemptionId = redemption;
		act.itemId = itemId;
		act.itemCode = ItemCode.Offer;
		act.venueId = venueId;
		

		return act;

	}
	
	
	public static Activity offerClickThrough(String offerCode, Integer itemId)
	{
		Activity act = genericActivity(false);
		act.actionCode = offerCode;
		act.actionTypeCode = ActivityType.OfferClickThrough;
		act.itemId = itemId;
		act.itemCode = ItemCode.Offer;

		return act;
	}
	

	
	public static Activity offerInstoreRedemption(String offerCode, Integer itemId,Integer venueid)
	{
		Activity act = genericActivity(false);
		act.actionCode = offerCode;
		act.actionTypeCode = ActivityType.OfferInstoreRedemption;
		act.itemId = itemId;
		act.itemCode = ItemCode.Offer;
		act.venueId = venueid;
		

		return act;
	}	  

	public static Activity appStartup(boolean anon)
	{
		Activity act = genericActivity(anon);
		act.actionTypeCode = anon ? ActivityType.AppStartupAnon : ActivityType.AppStartup;

		return act;
	}
	
	/**
	 * A null place or type leaves the matching field null rather than failing.
	 */
	public static Activity registration(RegistrationPlace place, RegistrationType type)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.Registration;
		act.actionCode =  (place == null ? null : place.toString());
		act.actionValue1 = (type == null ? null : type.toString());

		return act;
	}
	
	public static Activity login(LoginType type)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.Login;
		act.actionCode =  (type == null ? null : type.toString());

		return act;
	}

	/**
	 * The share type's short code, such as FB, becomes the action code.
	 */
	public static Activity offerShare(OfferShareType type, Integer itemId, ItemCode itemCode)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.OfferShare;
		act.actionCode =  (type == null ? null : type.toString());
		act.itemId = itemId;
		act.itemCode = itemCode;

		return act;
	}
 
	public static Activity advertisementImpression(String advertType, String impressionMode, Integer itemId)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.AdvertisementImpression;
		act.actionCode = advertType;
		act.actionValue1 = impressionMode;
		act.itemId = itemId;
		act.itemCode = ItemCode.Advertisement;

		return act;
	}

	public static Activity advertisementClick(String advertType, String clickMode, Integer itemId)
	{
		Activity act = genericActivity(false);
		act.actionTypeCode = ActivityType.AdvertisementClick;
		act.actionCode = advertType;
		act.actionValue1 = clickMode;
		act.itemId = itemId;
		act.itemCode = ItemCode.Advertisement;

		return act;
	}
	
	/**
	 * Installs always use the anonymous record class, which matches the anonymous AppInstall type.
	 */
	public static Activity appInstall()
	{
		Activity act = genericActivity(true);
		act.actionTypeCode = ActivityType.AppInstall;

		return act;
	}

	/**
	 * The anonymous subclass is chosen here, so the flag must match the type code the caller sets
	 * afterwards. Both timestamps come from the current clock: sourceActivityTime holds the UTC
	 * text and created holds the Date.
	 */
	private static Activity genericActivity(boolean anon)
	{
		Activity act = anon ? new ActivityAnon() : new Activity();

		Date created = Calendar.getInstance().getTime();

		act.sourceActivityTime = sFormatter.format(created);
		act.sourceActivityTimeZoneOffset = sTimeZoneOffset;
		act.created = new Date();

		return act;
	}
	
	/**
	 * Besides the fixed Offer item code, this form stores mode, source and screen name as the
	 * three action values.
	 */
	public static Activity offerImpression(String offerCode, Integer itemId,String impressionMode,String impressionSource,String screenName)
	{
		Activity act = genericActivity(false);
		
		act.actionTypeCode = ActivityType.OfferImpression;
		act.actionCode = offerCode;
		act.itemId = itemId;
		act.itemCode = ItemCode.Offer;
		act.actionValue1=impressionMode;
		act.actionValue2=impressionSource;
		act.actionValue3=screenName;

		return act;
	}
	
		
	
	/**
	 * Same as the shorter buttonClick, plus three free action values stored as given.
	 */
	public static Activity buttonClick(boolean anon, String buttonId, Integer merchantId, Integer venueId, Integer itemId, ItemCode itemCode,String actionvalue1,String actionvalue2,String actionvalue3)
	{
		Activity act = genericActivity(anon);
		act.actionCode = buttonId;
		act.actionTypeCode = anon ? ActivityType.ButtonClickAnon : ActivityType.ButtonClick;
		act.merchantId = merchantId;
		act.venueId = venueId;
		act.itemId = itemId;
		act.itemCode = itemCode;
		act.actionValue1=actionvalue1;
		act.actionValue2=actionvalue2;
		act.actionValue3=actionvalue3;

		return act;
	}
	
	
	/**
	 * Click-through with mode, screen name and target stored in the three action values.
	 */
	public static Activity offerClickThrough(String offerCode, Integer itemId,String clickThroughMode,String screenName,String clickTarget)
	{
		Activity act = genericActivity(false);
		act.actionCode = offerCode;
		act.actionTypeCode = ActivityType.OfferClickThrough;
		act.itemId = itemId;
		act.itemCode = ItemCode.Offer;
		act.actionValue1=clickThroughMode;
		act.actionValue2=screenName;
		act.actionValue3=clickTarget;

		return act;
	}

	/**
	 * Records a loyalty card view under type code 20, with the card id as the item id.
	 */
	public static Activity loyaltyCardImpression(Integer loyaltyCardId)
	{
		Activity act = genericActivity(false);
		
		act.actionTypeCode = ActivityType.LoyaltyCard;
		act.itemId= loyaltyCardId;
		act.itemCode = ItemCode.LoyaltyCard;
		

		return act;
	}
	
	
}
