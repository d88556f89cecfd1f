package mcdonalds.core.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Static access to the app's shared preferences, each value kept in the preferences file named by
 * the caller. init must be called with the application context (the Application does so in
 * onCreate) before any get or put.
 */
public class PreferenceHelper {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences(String preferencesName) {
        return sContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static String getString(String preferencesName, String key, String defaultValue) {
        return getPreferences(preferencesName).getString(key, defaultValue);
    }

    public static void putString(String preferencesName, String key, String value) {
        getPreferences(preferencesName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String preferencesName, String key, boolean defaultValue) {
        return getPreferences(preferencesName).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String preferencesName, String key, boolean value) {
        getPreferences(preferencesName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String preferencesName, String key, int defaultValue) {
        return getPreferences(preferencesName).getInt(key, defaultValue);
    }

    public static void putInt(String preferencesName, String key, int value) {
        getPreferences(preferencesName).edit().putInt(key, value).apply();
    }

    public static void putLong(String preferencesName, String key, long value) {
        getPreferences(preferencesName).edit().putLong(key, value).apply();
    }

    public static void putStringSet(String preferencesName, String key, Set<String> values) {
        getPreferences(preferencesName).edit().putStringSet(key, values).apply();
    }
}
