/*
 * Keeps the VMob access token in a private SharedPreferences file and offers small VMob
 * conversions: a User built from login data, a Base64 form of the device id, and the push sender
 * id read from the app configuration. The stored token is what VMobInitializationHelper checks to
 * decide whether to register the device again.
 */
package mcdonalds.dataprovider.dataprovider.helper.vmob;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import co.braviria.sdk.model.consumer.LoginResponse;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.model.account.StatusData;
import mcdonalds.model.account.User;

public class VMobDataProviderHelper {

    public static final int MERCHANT = 4;
    private static final String VMOB_PREFERENCE = "vmob_preference";
    private static final String VMOB_ACCESS_TOKEN = "vmob_access_token_preference";


    /**
     * Always returns null.
     */
    public static StatusData getStatusData() {
        return null;
    }

    public static User getUser(LoginResponse.ConsumerInfo consumerInfo, String accessToken) {
        // Only first name, last name, email and the access token are filled; the four other fields
        // are passed as null.
        User user = new User(
                consumerInfo.getFirstName(),        //firstName
                consumerInfo.getLastName(),         //lastName
                consumerInfo.getEmailAddress(),     //email
                null, null, null,
                null,
                accessToken);                       //token
        return user;
    }

    public static void saveAccessToken(Context context, String token) {
        SharedPreferences someSharedPreferences = context.getSharedPreferences(VMOB_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = someSharedPreferences.edit();
        editor.putString(VMOB_ACCESS_TOKEN, token);
        // commit writes to disk before returning; its boolean result is not checked.
        editor.commit();
    }

    public static String getVmobAccessToken(Context context) {
        SharedPreferences someSharedPreferences = context.getSharedPreferences(VMOB_PREFERENCE, Context.MODE_PRIVATE);
        String defaultToken = null;
        // Returns null when no token has been stored or after it was cleared.
        String token = someSharedPreferences.getString(VMOB_ACCESS_TOKEN, defaultToken);
        return token;
    }

    public static void clearAccessToken(Context context, String token) {
        SharedPreferences someSharedPreferences = context.getSharedPreferences(VMOB_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = someSharedPreferences.edit();
        // Removes the stored token whatever value is passed in, so the next getVmobAccessToken
        // returns null.
        editor.remove(VMOB_ACCESS_TOKEN);
        editor.commit();
    }

    public static String getVMobBase64DeviceId(String vMobDeviceId) {
        // NO_WRAP keeps the encoded id on one line; getBytes uses the platform default charset.
        String baseDevId =  new String(Base64.encode(vMobDeviceId.getBytes(), Base64.NO_WRAP));
        return baseDevId;
    }

    public static String getSenderId(Context context) {
        // The application object must be a McdonaldsDataProvider, or the cast throws
        // ClassCastException.
        return ((McdonaldsDataProvider) context.getApplicationContext()).getConfiguration().getKey("GCM_SENDER_ID");
    }
}
