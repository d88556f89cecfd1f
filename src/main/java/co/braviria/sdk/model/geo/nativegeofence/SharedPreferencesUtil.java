package co.braviria.sdk.model.geo.nativegeofence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store in private shared preferences; it keeps the access token that
 * ActivityFacade.startActivityService writes and ActivityService sends its batches with.
 */
public final class SharedPreferencesUtil {

	private static final String PREFERENCES = "vmob.NativeGeofencePreferences";

	public enum Key {
		TOKEN("token");

		private final String mName;

		Key(String name) {
			mName = name;
		}
	}

	private SharedPreferencesUtil() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void write(Context context, Key key, String value) {
		getPreferences(context).edit().putString(key.mName, value).commit();
	}

	/**
	 * Returns null when nothing was written under the key.
	 */
	public static String getValue(Context context, Key key) {
		return getPreferences(context).getString(key.mName, null);
	}
}
