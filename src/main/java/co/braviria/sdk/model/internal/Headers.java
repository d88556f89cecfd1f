/*
 * Fills the header map for a server request. Values fixed for the life of the process are computed
 * once into static fields by makeHeaders: app version, device id, operator, time zone offset,
 * screen size, locale and user agent. Later changes to any of these are not picked up. The
 * authorization values, the last known location and the network type are read on every fillHeaders
 * call. The location comes from GeoService.getRecentLocation, and the three location headers are
 * sent as empty strings when it returns null.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Map;

class Headers {
	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String HEADER_AUTHORIZATION_X = "x-vmob-authorization";
	private static final String HEADER_APPLICATION_VERSION = "x-vmob-application_version";
	private static final String HEADER_SDK_VERSION = "x-vmob-sdk_version";
	private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
	private static final String HEADER_USER_AGENT = "User_Agent";
	private static final String HEADER_UID = "x-vmob-uid";
	private static final String HEADER_DEVICE = "x-vmob-device";
	private static final String HEADER_DEVICE_TYPE = "x-vmob-device_type";
	private static final String HEADER_DEVICE_SCREEN_RESOLUTION = "x-vmob-device_screen_resolution";
	private static final String HEADER_DEVICE_OS_VERSION = "x-vmob-device_os_version";
	private static final String HEADER_DEVICE_UTC_OFFSET = "x-vmob-device_utc_offset";
	private static final String HEADER_MOBILE_OPERATOR = "x-vmob-mobile_operator";
	private static final String HEADER_ACCEPT = "Accept";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HEADER_DEVICE_NETWORK_TYPE = "x-vmob-device_network_type";
	private static final String HEADER_LOCATION_LONGITUDE = "x-vmob-location_longitude";
	private static final String HEADER_LOCATION_LATITUDE = "x-vmob-location_latitude";
	private static final String HEADER_LOCATION_ACCURACY = "x-vmob-location_accuracy";
	
	private static final String DEVICE_TYPE_ANDROID = "a";
	private static final String NETWORK_TYPE_UNKNOWN = "U";
	private static final String NETWORK_TYPE_2G = "2";
	private static final String NETWORK_TYPE_3G = "3";
	private static final String NETWORK_TYPE_4G = "4";
	private static final String NETWORK_TYPE_WIFI = "wifi";
	private static final String MOBILE_OPERATOR_UNKNOWN = "none";
	
	/**
	 * Guards the one-time initialization. sInited is volatile, so a thread that sees it true in
	 * the unlocked check also sees the fields written before it.
	 */
	private static Object sLock = new Object();	
	private static volatile boolean sInited = false;
	
	// statically cached headers
	private static String sAppVersion = null;
	private static String sMobileOperator = null;
	private static String sUtcOffset = null;
	private static String sScreenResolution = null;
	private static String sDeviceUuid = null;
	private static String sDeviceType = null;
	private static String sDevice = null;
	private static String sOsVersion = null;
	private static String sUserAgent = null; 
	private static String sAcceptLanguage = null;
	
	private Headers() {
		
	}
	
	/**
	 * Double-checked locking: the outer test skips the lock once initialized, and the inner test
	 * stops a thread that waited on the lock from rebuilding. sInited is set last, so if any step
	 * throws it stays false and the next call tries again.
	 */
	private static void makeHeaders(Context context, String apiToken) {
		
		if (!sInited) {
			synchronized (sLock) {
				if (!sInited) {
					// app version
					try {
						PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 );
						// versionCode as a decimal string. On lookup failure it stays null;
						// fillHeaders then omits the application version header, and the user
						// agent contains the text null.
						sAppVersion = Integer.toString(info.versionCode);
					} catch (PackageManager.NameNotFoundException e) {
						sAppVersion = null;
					}
					
					// device uuid
					sDeviceUuid = Utils.getDeviceId(context); 
							
					// mobile_operator
				    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				    sMobileOperator = telephonyManager.getNetworkOperatorName();
				    // An empty or null operator name is sent as none.
				    if (TextUtils.isEmpty(sMobileOperator)) {
				    	sMobileOperator = MOBILE_OPERATOR_UNKNOWN;
				    }
				    
				    // tz offset
				    sUtcOffset = Utils.timeZoneOffset();
				    
				    // screen resolution
				    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
				    String w = Integer.toString(displayMetrics.widthPixels);
				    String h = Integer.toString(displayMetrics.heightPixels);
				    // Pixel width and height at the time of the first call, for example 1080 and
				    // 1920 give 1080x1920.
				    sScreenResolution = w + "x" + h;
				    
				    // device type
				    sDeviceType = DEVICE_TYPE_ANDROID;

				    // device
				    sDevice = Build.BRAND + " " + Build.MODEL;
				    
				    // os ver
				    sOsVersion = Build.VERSION.RELEASE;
				    
				    // user agent
				    sUserAgent = "VMob_Android" + "/" + sAppVersion + " (" + sDevice + ")";
				    
				    // accept language
				    Locale locale = Locale.getDefault();
				    // Language and country joined by a hyphen, such as en-US; a locale without a
				    // country gives en- with a trailing hyphen.
				    sAcceptLanguage = locale.getLanguage() + "-" + locale.getCountry();
				    sInited = true;
				}
			}
		}
	}

	/**
	 * Writes into the caller's map, replacing entries with the same keys. Authorization is added
	 * only for a non-empty authToken, while apiToken always goes under HEADER_AUTHORIZATION_X.
	 */
	public static void fillHeaders(Context context, String apiToken, String authToken, Map<String, String> headers) {
		makeHeaders(context, authToken);
		
		Location location = GeoService.getRecentLocation(context);
		
	    String networkType = getNetworkType(context);
		
	    // Null is tested first so equals is never called on it; both null and empty leave
	    // Authorization out.
	    if (authToken != null && !authToken.equals("")) {
	    	headers.put(HEADER_AUTHORIZATION, authToken);
	    }    
	    if (location != null) {
	    	// Double.toString keeps full double precision, unlike the float position GeoService
	    	// stores.
	    	headers.put(HEADER_LOCATION_LONGITUDE, Double.toString(location.getLongitude()));
	    	headers.put(HEADER_LOCATION_LATITUDE, Double.toString(location.getLatitude()));
	    	headers.put(HEADER_LOCATION_ACCURACY, Float.toString(location.getAccuracy()));
	    } else {
	    	headers.put(HEADER_LOCATION_LONGITUDE, "");
	    	headers.put(HEADER_LOCATION_LATITUDE, "");
	    	headers.put(HEADER_LOCATION_ACCURACY, "");
	    }
	    	
	    headers.put(HEADER_DEVICE_NETWORK_TYPE, networkType);
	    headers.put(HEADER_AUTHORIZATION_X, apiToken);
	    
	    // Apart from Authorization, this is the only header that can be left out.
	    if (sAppVersion != null) {
	    	headers.put(HEADER_APPLICATION_VERSION, sAppVersion);
	    }
	    
	    // A fixed value, not read from any build setting.
	    headers.put(HEADER_SDK_VERSION, "1.0");
	    headers.put(HEADER_ACCEPT_LANGUAGE, sAcceptLanguage);
	    headers.put(HEADER_USER_AGENT, sUserAgent);
	    headers.put(HEADER_UID, sDeviceUuid);
	    headers.put(HEADER_DEVICE, sDevice);
	    headers.put(HEADER_DEVICE_TYPE, sDeviceType);
	    headers.put(HEADER_DEVICE_SCREEN_RESOLUTION, sScreenResolution);
	    headers.put(HEADER_DEVICE_OS_VERSION, sOsVersion);
	    headers.put(HEADER_DEVICE_UTC_OFFSET, sUtcOffset);
	    headers.put(HEADER_MOBILE_OPERATOR, sMobileOperator);
	    headers.put(HEADER_ACCEPT, "application/json");
	    headers.put(HEADER_CONTENT_TYPE, "application/json");
	}

	/**
	 * Returns U without network-state permission or without an active network. Wi-Fi gives wifi.
	 * For mobile, LTE gives 4, the listed 3G subtypes give 3 and the listed 2G ones give 2. Any
	 * other subtype, or any other connection type, stays U. Example: a mobile connection with
	 * subtype HSPAP yields 3.
	 */
	private static String getNetworkType(Context context) {
		String type = NETWORK_TYPE_UNKNOWN;
		 
		if (Permissions.checkAccessNetworkState(context)) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			
			if (ni != null) {				
				switch (ni.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						type = NETWORK_TYPE_WIFI;
						break;
						
					case ConnectivityManager.TYPE_MOBILE:
						switch (ni.getSubtype()) {
							case TelephonyManager.NETWORK_TYPE_LTE:
								type = NETWORK_TYPE_4G;
								break;
					
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_IDEN:
								type = NETWORK_TYPE_2G;
								break;
								
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EHRPD:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
							case TelephonyManager.NETWORK_TYPE_EVDO_B:
							case TelephonyManager.NETWORK_TYPE_HSPAP:
								type = NETWORK_TYPE_3G;
								break;
						}
						break;
				}
			}
		}

		return type;
	}

}
