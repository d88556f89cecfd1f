/*
 * Stores one response string per key in a single private SharedPreferences file shared by every
 * instance, so the string can be read back later. saveResponse writes only when the stored value
 * is missing or different. It returns whether it wrote, so callers can skip unchanged data. Every
 * write commits synchronously.
 */
package mcdonalds.dataprovider.base;

import android.content.Context;
import android.content.SharedPreferences;

public class ResponseSaver {
    /**
     * Every key lives in this one file, so clearAllResponse erases the stored responses of all
     * keys.
     */
    private static final String PREFERENCE_JSON_RESPONSE = "mcdonalds.dataprovider.base.ResponseSaver_Preference_json_response";

    private String mKey;
    private Context mContext;

    public ResponseSaver(Context context, String key) {
        mContext = context;
        mKey = key;
    }

    public boolean saveResponse(String strResponse) {

        SharedPreferences settings = mContext.getSharedPreferences(PREFERENCE_JSON_RESPONSE, 0);
        String lastResponse = settings.getString(mKey, null);
        boolean shouldUpdate = false;

        // For example, saving "{}" twice for the same key returns true the first time and false
        // the second, and the second call leaves the file untouched.
        if (lastResponse == null || !(lastResponse.equals(strResponse))) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(mKey, strResponse);
            editor.commit();
            shouldUpdate = true;
        }

        return shouldUpdate;
    }

    public void clearLastResponse() {
        SharedPreferences settings = mContext.getSharedPreferences(PREFERENCE_JSON_RESPONSE, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(mKey);
        editor.commit();
    }

    public String getLastResponse() {
        SharedPreferences settings = mContext.getSharedPreferences(PREFERENCE_JSON_RESPONSE, 0);
        String lastResponse = settings.getString(mKey, null);
        return lastResponse;
    }

    public static void clearAllResponse(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_JSON_RESPONSE, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
}
