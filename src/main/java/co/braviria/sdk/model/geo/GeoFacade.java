package co.braviria.sdk.model.geo;

import android.content.Context;

import co.braviria.sdk.model.internal.GeoService;

/**
 * Starts the background location reporting of GeoService and keeps the access token it reports
 * with.
 */
public final class GeoFacade {

	/** Preferences file and key that GeoService reads its token from. */
	private static final String PREFERENCES = "vmob.GeoPreferences";
	private static final String KEY_TOKEN = "token";

	private final Context mContext;

	public GeoFacade(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The token is stored before the service starts, so its first run reports with it.
	 */
	public void startGeoService(String token) {
		updateToken(mContext, token);
		GeoService.start(token, mContext);
	}

	/**
	 * Stores the token that GeoService sends location check-ins and batches with; called again
	 * after each login or registration, when the token changes.
	 */
	public static void updateToken(Context context, String token) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
			.putString(KEY_TOKEN, token)
			.commit();
	}
}
