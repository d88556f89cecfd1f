/*
 * Holds a numeric status code and message, along with named codes in which the fraction marks a
 * sub-code under a main code, such as 403.4 under 403. stripStatusCodeFromSubCode maps a sub-code
 * back to its main code so callers can branch at either level.
 */
package mcdonalds.model.account;

public class StatusData {


	public static final double STATUS_CODE_OK = 200;
	public static final double STATUS_CODE_SUCCESSFULLY_CREATED = 201;
	public static final double STATUS_CODE_SUCCESSFULLY_VERIFIED_ACCOUNT = 204;

	/**
	 * 400.3 and 400.4 strip to this value.
	 */
	public static final double STATUS_CODE_VALIDATION_FAILED_NO_VERIFY_CODE = 400;
	public static final double STATUS_CODE_MOBILE_NUMBER_INVALID_FORMAT = 400.3D;
	public static final double STATUS_CODE_MOBILE_NUMBER_ALREADY_IN_USE = 400.4D;

	public static final double STATUS_CODE_ALREADY_EXIST = 303;
	public static final double STATUS_CODE_INVALID_DATA = 403;
	public static final double STATUS_CODE_EMAIL_NOT_REGISTERED = 403.1D;
	public static final double STATUS_CODE_USER_NOT_VERIFIED = 403.2D;
	public static final double STATUS_CODE_USER_NOT_ACTIVE = 403.3D;
	public static final double STATUS_CODE_INCORRECT_PASSWORD = 403.4D;
	public static final double STATUS_CODE_FACEBOOK_APP_ID_INVALID = 403.7D;
	public static final double STATUS_CODE_FACEBOOK_FACEBOOK_NOT_CONNECTED = 403.8D;
	public static final double STATUS_CODE_FACEBOOK_NO_DP_KEY = 403.9D;

	public static final double STATUS_CODE_USER_NOT_FOUND = 404.1D;
	/**
	 * 404.1 strips to this value.
	 */
	public static final double STATUS_CODE_ACCOUNT_NOT_FOUND = 404;
	public static final double STATUS_CODE_REQUEST_FAILED = 408;

	public static final double STATUS_CODE_VERIFY_NOT_SUPPORT = 501.1D;
	public static final double STATUS_CODE_ALREADY_VERIFIED = 501.2D;
	public static final double STATUS_CODE_USER_NOT_GOT_VERIFY_CODE = 501.3D;
	/**
	 * 501.1, 501.2 and 501.3 strip to this value.
	 */
	public static final double STATUS_CODE_ACCOUNT_NOT_VERIFIED = 501D;


	private double mStatusCode;
	private String mStatusMessage;

	public StatusData(double statusCode, String statusMessage) {
		mStatusCode = statusCode;
		mStatusMessage = statusMessage;
	}

	public double getStatusCode() {
		return mStatusCode;
	}

	public String getStatusMessage() {
		return mStatusMessage;
	}


	@Override
	public String toString() {
		return "StatusData{" +
			"mStatusCode=" + mStatusCode +
			", mStatusMessage='" + mStatusMessage + '\'' +
			'}';
	}

	/**
	 * Casting to int drops the fraction: 403.4 becomes 403, widened back to 403.0, which equals
	 * STATUS_CODE_INVALID_DATA. Whole codes come back unchanged, negative values truncate toward
	 * zero, and values beyond the int range clamp to its bounds.
	 */
	public static double stripStatusCodeFromSubCode(double subStatusCode) {
		return (int) subStatusCode;
	}
}
