package co.braviria.sdk.model.internal;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Calendar;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Utils {
	public static String timeZoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset() + Calendar.getInstance().get(Calendar.DST_OFFSET);
		String sign = (offset >= 0) ? "+" : "-";
		offset = Math.abs(offset);
		int hours = offset / HOUR;
		int minutes = (offset - (hours * HOUR)) / MINUTE;
		return sign + hours + ":" + ((minutes == 0) ? "00" : minutes);
	}

	public static String getDeviceId(Context context) {
		// We first try to use Secure.ANDROID_ID for the device id. If it isn't available,
		// we fall back on TelephonyManager.deviceId if we can. If we cannot obtain either,
		// we throw an exception. The chosen id is encrypted before it is returned.
		final String deviceId;
		final String secureAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(!TextUtils.isEmpty(secureAndroidId)) {
			deviceId = "co.braviria.android.sdk." + secureAndroidId;
		} else {
			// TelephonyManager and associated deviceId is only available if you request the android.permission.READ_PHONE_STATE
			// permission in your applications manifest. If it is not present then Android throws a SE so we explicitly check
			// for the permission before calling this API as we don't really want to throw an SE.
			final boolean hasReadPhoneStatePermission = Permissions.checkReadPhoneState(context);
			if(hasReadPhoneStatePermission) {
				final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				final String telephonyDeviceId = telephonyManager.getDeviceId();
				if(!TextUtils.isEmpty(telephonyDeviceId)) {
					deviceId = "co.braviria.android.sdk." + telephonyDeviceId;
				} else {
					throw new RuntimeException("unable to obtain device Id. Both Secure.ANDROID_ID and TelephonyManager.deviceId are not available.");
				}
			} else {
				throw new RuntimeException("required permission, android.permission.READ_PHONE_STATE, has not been declared");
			}
		}	
		String key = "co.braviria.sdk.android.encrypt.key";
		String encrypt = encryptString(key, deviceId, context);
		return encrypt;
	}

	/**
	 * Encrypts the text with DES and returns it as URL-safe Base64.
	 */
	private static String encryptString(String key, String text, Context context) {
		if(key == null || text == null || context == null)  {
			throw new RuntimeException("all parameters must be supplied");
		}
		try {
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			byte[] plainTextBytes = text.getBytes("UTF8");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);	
			String base64EncryptedString = Base64.encodeToString(cipher.doFinal(plainTextBytes), Base64.URL_SAFE);
			return base64EncryptedString.replace('\n', '_');
		} catch(Exception e) {		
			throw new RuntimeException("error encrypting : " + e.getMessage());
		}
	}

	public static final int HOUR = 3600000;
	public static final int MINUTE = 60000;
}
