/*
 * Static store for account and login state, kept as entries in a single preference file through
 * PreferenceHelper, with nothing held in memory. Login is two separate flags, express and
 * device-id; isLoggedIn is true if either is set. getUserID falls back from the saved DP key to
 * the saved device id only when the device-id flag is on. loginExpress sets the express flag,
 * saves the DP key and clears the offers feed. logout clears only the express flag among the two,
 * along with the name, the keys and the Facebook link. A temporary account is saved field by field
 * and is read back only when its email entry exists.
 */
package mcdonalds.core.account.component;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

import mcdonalds.core.lib.helpers.FacebookHelper;
import mcdonalds.core.lib.helpers.PreferenceHelper;

public class AccountHelper {

	/**
	 * These type strings are also preference keys for boolean flags: attachFacebook and
	 * loginExpress write under the facebook and native keys, and logoutGoogle writes under openid.
	 */
	public static final String ACCOUNT_TYPE_GOOGLE = "openid";
	public static final String ACCOUNT_TYPE_FACEBOOK = "facebook";
	public static final String ACCOUNT_TYPE_NATIVE = "native";
	public static final String ACCOUNT_SUBTYPE_FACEBOOK_EXTENDED_PERMISSIONS = "facebook_extended_permissions";

	private static final String GCM_ID = "gcmid";
	public static final String GCM_ACCEPTED = "gcm_accepted";

	public static final String EMAIL = "email";
	public static final String FACEBOOK_TOKEN = "access_token";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	private static final String FACEBOOK_EXPIRES = "expires_in";
	private static final String DP_KEY = "dpKey";
	private static final String DP_SOCIAL_KEY = "dpSocialKey";
	private static final String DP_SESSION_KEY = "dpSessionKey";
	/**
	 * Holds the app versionCode recorded by saveGCMId.
	 */
	private static final String GCM_ID_LAST_SAVED_VERSION = "gcmid_last_saved_version_name";
	/**
	 * Prefix for one key per track, e.g. trackID "7" gives club_member_status_7.
	 */
	private static final String CLUB_MEMBER_STATUS = "club_member_status_";
	private static final String USER_SMOOTHIE_ID = "user_smoothie_id";
	private static final String SAVED_OFFERS_FEED = "saved_offers_feed";
	private static final String ANDROID_ID = "mcdonalds_android_id";
	private static final String LAST_KNOWN_VERSION = "last_known_version";
	public static final String RUNNING_APP_FIRST_TIME = "running_app_first_time";
	public static final String TRIED_TO_REGISTER_FACEBOOK_AD_ID = "tried_to_register_facebook_ad_id";
	private static final String TEMP_WAITING_FOR_EMAIL_DP_KEY = "temp_waiting_for_email_dpkey";

	/**
	 * Existing installs have their login flags stored under these exact strings, so renaming them
	 * would lose saved logins.
	 */
	private static final String LOGGED_IN_WITH_EXPRESS = "loggen_in_with_express";
	private static final String LOGGED_IN_WITH_USER_ID = "loggen_in_with_user_id";

	// temp account info
	private static final String TEMPORARY_FIRSTNAME = "tempfirstName";
	private static final String TEMPORARY_LASTNAME = "templastName";
	private static final String TEMPORARY_EMAIL = "tempEmail";
	private static final String TEMPORARY_PASSWORD = "temppassword";
    private static final String TEMPORARY_MOBILE_NUMBER = "tempmobile_number";
    private static final String TEMPORARY_SMS_DP_KEY = "tempSmsDpKey";

	public static boolean isLoggedIn() {
		// Both flags default to false when never written, so a fresh install is logged out.
		return PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", LOGGED_IN_WITH_EXPRESS, false) || PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", LOGGED_IN_WITH_USER_ID, false);
	}

	public static boolean isLoggedInWith(UserIdProvider provider) {
		boolean returnBool = false;
		// A null provider throws NullPointerException at this switch.
		switch (provider) {
		case EXPRESS:
			returnBool = PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", LOGGED_IN_WITH_EXPRESS, false);
			break;
		case DEVICE_ID:
			returnBool = PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", LOGGED_IN_WITH_USER_ID, false);
			break;
		}
		return returnBool;
	}

	/**
	 * Selects which of the two login flags isLoggedInWith and loginWith read or write.
	 */
	public static enum UserIdProvider {
		EXPRESS, DEVICE_ID
	}

	public static String getUserID() {
		// An empty DP key, as written by logout, counts as absent. Example: after logout with the
		// device-id flag on, the saved device id is returned. With that flag off, the empty string
		// is returned. If no DP key was ever saved and the flag is off, null is returned.
		String id = PreferenceHelper.getString("mcdonaldslib_preferences_account", DP_KEY, null);
		if (id == null || id.isEmpty()) {
			if (isLoggedInWith(UserIdProvider.DEVICE_ID)) {
				id = PreferenceHelper.getString("mcdonaldslib_preferences_account", ANDROID_ID, null);
			}
		}
		return id;
	}

	public static void loginWithAndroidID(String id) {
		// This is the only shown method that writes the device id, and it sets the device-id flag
		// that makes getUserID fall back to it.
		PreferenceHelper.putString("mcdonaldslib_preferences_account", ANDROID_ID, id);
		loginWith(UserIdProvider.DEVICE_ID);
	}

	public static String getSavedAndroidID() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", ANDROID_ID, null);
	}

	public static String getGCMId() {
		// Defaults to an empty string, so an unset id reaches device registration as "" rather
		// than null.
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", GCM_ID, "");
	}

	public static boolean getGCMAccepted() {
		// Defaults to true, so push is treated as accepted until false is saved.
		return PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", GCM_ACCEPTED, true);
	}

	public static String getUserEmail() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", EMAIL, null);
	}

	public static String getUserFirstName() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", FIRST_NAME, null);
	}

	public static String getUserLastName() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", LAST_NAME, null);
	}

	public static String getUserFullName() {
		String firstName = getUserFirstName();
		String lastName = getUserLastName();
		// Missing parts become empty, and trim drops the joining space. First "A" and last null
		// gives "A"; both null gives "".
		return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
	}

	public static String getDpSocialId() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", DP_SOCIAL_KEY, null);
	}

	public static String getDpSessionKey() {
		// Defaults to "", and logout also writes "" rather than removing the entry.
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", DP_SESSION_KEY, "");
	}

	public static String getTempWaitingForEmailDpKey() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMP_WAITING_FOR_EMAIL_DP_KEY, null);
	}

	public static String getUserSmoothieId() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", USER_SMOOTHIE_ID, null);
	}

	public static String getSavedVouchers() {
		// Reads the offers-feed JSON written by saveOffersFeed. It is null when never saved or
		// after it has been cleared.
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", SAVED_OFFERS_FEED, null);
	}

	public static void detachFacebook() {
		// Clears the connected flag, the token, the social key and the expiry, and closes the
		// session through FacebookHelper.
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", ACCOUNT_TYPE_FACEBOOK, false);
		PreferenceHelper.putString("mcdonaldslib_preferences_account", FACEBOOK_TOKEN, null);
		FacebookHelper.closeFacebook();
		PreferenceHelper.putString("mcdonaldslib_preferences_account", DP_SOCIAL_KEY, null);
		PreferenceHelper.putLong("mcdonaldslib_preferences_account", FACEBOOK_EXPIRES, 0);
	}

	public static void attachFacebook() {
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", ACCOUNT_TYPE_FACEBOOK, true);
	}

	public static void logoutGoogle() {
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", ACCOUNT_TYPE_GOOGLE, false);
		// Logging out of this account type also drops the offers feed.
		saveOffersFeed(null);

	}

	public static boolean isConnectedToFacebook() {
		return PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", ACCOUNT_TYPE_FACEBOOK, false);
	}

	public static boolean isRunningAppForTheFirstTime() {
		// Defaults to true until false is saved.
		return PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", RUNNING_APP_FIRST_TIME, true);
	}

	public static boolean hasTriedToRegisterFacebookAdId() {
		return PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", TRIED_TO_REGISTER_FACEBOOK_AD_ID, false);
	}

	public static void saveDPKey(String id) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", DP_KEY, id);
	}

	public static void saveDPSessionKey(String id) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", DP_SESSION_KEY, id);
	}

	public static void saveTempWaitingForEmailDPKey(String id) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMP_WAITING_FOR_EMAIL_DP_KEY, id);
	}

	public static void saveGCMId(Context context, String id) {
		// The id is written before the version lookup, so it stays saved even if that lookup
		// fails.
		PreferenceHelper.putString("mcdonaldslib_preferences_account", GCM_ID, id);
		try {
			// Looks up this app's own package and stores its versionCode, which
			// getLastGcmSavedVersion returns; it returns 0 if no version was ever stored.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int version = pInfo.versionCode;
			PreferenceHelper.putInt("mcdonaldslib_preferences_account", GCM_ID_LAST_SAVED_VERSION, version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static int getLastGcmSavedVersion() {
		return PreferenceHelper.getInt("mcdonaldslib_preferences_account", GCM_ID_LAST_SAVED_VERSION, 0);
	}

	public static void saveGCMAccept(boolean isAccepted) {
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", GCM_ACCEPTED, isAccepted);
	}
	
	public static void saveEmail(String email) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", EMAIL, email);
	}

	public static void saveName(String firstName, String lastName) {
		saveFirstName(firstName);
		saveLastName(lastName);
	}

	public static void saveFirstName(String firstName) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", FIRST_NAME, firstName);
	}

	public static void saveLastName(String lastName) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", LAST_NAME, lastName);
	}

	public static void saveOffersFeed(String jsonRep) {
		// Passing null clears the feed; loginExpress, logout and logoutGoogle all do this.
		PreferenceHelper.putString("mcdonaldslib_preferences_account", SAVED_OFFERS_FEED, jsonRep);
	}

	public static void setRunningAppForTheFirstTime(boolean runningAppFirstTime) {
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", RUNNING_APP_FIRST_TIME, runningAppFirstTime);
	}

	public static void setTriedToRegisterFacebookAdId(boolean tried) {
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", TRIED_TO_REGISTER_FACEBOOK_AD_ID, tried);
	}

	public static void loginWith(UserIdProvider provider) {
		switch (provider) {
		case EXPRESS:
			PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", LOGGED_IN_WITH_EXPRESS, true);
			break;
		case DEVICE_ID:
			PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", LOGGED_IN_WITH_USER_ID, true);
			break;
		}
	}

	public static void loginExpress(String id, String accountType) {
		// accountType must be non-null or equals throws. Any type other than facebook or native
		// sets no type flag but still completes the express login.
		if (accountType.equals(AccountHelper.ACCOUNT_TYPE_FACEBOOK)) {
			PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", AccountHelper.ACCOUNT_TYPE_FACEBOOK, true);
		} else if (accountType.equals(AccountHelper.ACCOUNT_TYPE_NATIVE)) {
			PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", AccountHelper.ACCOUNT_TYPE_NATIVE, true);
		}

		loginWith(UserIdProvider.EXPRESS);
		saveDPKey(id);
		AccountHelper.saveOffersFeed(null);
	}

	public static void logout() {
		// set login status to false
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", LOGGED_IN_WITH_EXPRESS, false);

		// remove account info
		saveName("", "");
		// Blank strings are stored here, not nulls. The device-id flag and saved device id are
		// kept, so getUserID may still return the device id afterwards.
		saveDPKey("");
		saveDPSessionKey("");

		// detach from facebook
		detachFacebook();

		// clear local vouchers
		AccountHelper.saveOffersFeed(null);
	}

	public static void saveFacebookToken(String token) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", FACEBOOK_TOKEN, token);
	}

	public static void saveFavoriteRestaurant(String favRestaurant) {
		if (favRestaurant != null) {
			// A null argument changes nothing. Otherwise the stored set is replaced by a
			// one-element set, so only the latest favourite is kept, and the restaurant string
			// itself is also written as a boolean key set to true.
			Set<String> favs = new HashSet<String>();
			favs.add(favRestaurant);
			PreferenceHelper.putStringSet("mcdonaldslib_preferences_account", "user_favourite_restaurants", favs);
			PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", favRestaurant, true);
		}

	}

	public static String getFacebookToken() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", FACEBOOK_TOKEN, null);
	}

	public static void saveDPSocialId(String id) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", DP_SOCIAL_KEY, id);
	}

	public static void saveClubMemberStatus(String trackID, boolean status) {
		// String concatenation turns a null trackID into the key suffix "null".
		PreferenceHelper.putBoolean("mcdonaldslib_preferences_account", CLUB_MEMBER_STATUS + trackID, status);
	}

	/**
	 * True only when the stored flag for this track is set and the express flag is on. A
	 * device-id-only login always gives false.
	 */
	public static boolean getClubMemberStatus(String trackID) {
		// TODO: should we check if it's express login here ??
		return PreferenceHelper.getBoolean("mcdonaldslib_preferences_account", CLUB_MEMBER_STATUS + trackID, false) && isLoggedInWith(UserIdProvider.EXPRESS);
	}

	public static void saveTemporarySMSDPkey(String dpKey) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_SMS_DP_KEY, dpKey);
	}

	public static String getTemporarySMSDpKey() {
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMPORARY_SMS_DP_KEY, null);
	}

    // temporary account
	public static void saveTempAccount(TempAccountInfo tempAccount) {
		// Null clears the five profile fields by storing nulls. The temporary SMS DP key is kept
		// separately and is not touched here.
		if (tempAccount == null) {
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_FIRSTNAME, null);
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_LASTNAME, null);
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_EMAIL, null);
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_PASSWORD, null);
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_MOBILE_NUMBER, null);
		} else {
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_FIRSTNAME, tempAccount.getmFirstName());
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_LASTNAME, tempAccount.getmLastName());
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_EMAIL, tempAccount.getmEmail());
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_PASSWORD, tempAccount.getmPassword());
			PreferenceHelper.putString("mcdonaldslib_preferences_account", TEMPORARY_MOBILE_NUMBER, tempAccount.getmMobile());
		}
	}

	public static TempAccountInfo getTempAccount() {
		TempAccountInfo account = new TempAccountInfo();
        // Whether the account exists is decided by the stored email alone: with no email this
        // returns null even if other temporary fields are set.
        String temp = PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMPORARY_EMAIL, null);
		if (temp == null) {
            account = null;
		} else {
		account.setmFirstName(PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMPORARY_FIRSTNAME, null));
		account.setmLastName(PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMPORARY_LASTNAME, null));
		account.setmEmail(PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMPORARY_EMAIL, null));
		account.setmPassword(PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMPORARY_PASSWORD, null));
		account.setmMobile(PreferenceHelper.getString("mcdonaldslib_preferences_account", TEMPORARY_MOBILE_NUMBER, null));
		}
		return account;
	}

	public static void saveLastKnownVersion(String version) {
		PreferenceHelper.putString("mcdonaldslib_preferences_account", LAST_KNOWN_VERSION, version);
	}

	public static String getLastKnownVersion() {
		// Defaults to "" when no version was saved.
		return PreferenceHelper.getString("mcdonaldslib_preferences_account", LAST_KNOWN_VERSION, "");
	}
}
