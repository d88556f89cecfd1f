/*
 * Builds a GET to /consumers/weightedContent from a WeightedContentInfo and parses the JSON reply
 * into a list of WeightedContent. onPrepareRequest turns each set filter into a query parameter,
 * then hands off to the parent's preparation. onJson logs the raw body, then decodes it with the
 * shared Gson instance using a captured generic type.
 */
package co.braviria.sdk.model.consumer;

import android.util.Log;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class WeightedContentRequest extends JsonRequest<List<WeightedContent>> {

	private final WeightedContentInfo mInfo;

	protected WeightedContentRequest(WeightedContentInfo info) {
		super(API.Consumer, Method.GET);
		mInfo = info;
	}

	@Override
	protected boolean onPrepareRequest() {

		if (mInfo.latitude != null) {
			addParam("latitude",String.valueOf(mInfo.latitude));
		}
		if (mInfo.longitude != null) {
			addParam("longitude",String.valueOf(mInfo.longitude));
		}
		if (mInfo.categoryId != null) {
			// Number ids are cut to int, so a Double 12.9 is sent as "12" and a Long of 2147483648
			// wraps to "-2147483648".
			addParam("categoryId",String.valueOf(mInfo.categoryId.intValue()));
		}
		if (mInfo.tagExpression != null) {
			addParam("tagExpression",String.valueOf(mInfo.tagExpression));
		}
		if (mInfo.include != null) {
			addParam("include",String.valueOf(mInfo.include));
		}
		// Z writes the offset as sign and four digits with no colon, for example +1300, in the
		// device's default time zone. Locale.US keeps the digits ASCII whatever the device locale
		// is.
		if (mInfo.dateTime != null) {
			// The API's timestamp form, as the other dated queries send it.
			addParam("dateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(mInfo.dateTime));
		}
		if (mInfo.offset != null) {
			addParam("offset",String.valueOf(mInfo.offset));
		}
		if (mInfo.limit != null) {
			addParam("limit",String.valueOf(mInfo.limit));
		}
		if (mInfo.regionId != null) {
			addParam("regionId",String.valueOf(mInfo.regionId.intValue()));
		}
		if (mInfo.tagExpression != null) {
			addParam("tagExpression",String.valueOf(mInfo.tagExpression));
		}
		
		// Both flags are always sent as "true" or "false", even when they are left at their false
		// defaults.
		addParam("includeVenueRelatedOffers",String.valueOf(mInfo.includeVenueRelatedOffers));
		addParam("ignoreDailyTimeFilter", String.valueOf(mInfo.ignoreDailyTimeFilter));
		
		if (mInfo.filterByVenueId != null) {
			addParam("venueId", String.valueOf(mInfo.filterByVenueId));
		}
		
		// Parameters must be added before the parent prepares the request, and its return value
		// decides whether the request goes ahead.
		return super.onPrepareRequest();
	}

	@Override
	protected List<WeightedContent> onJson(String json) throws ServerApiException {
		Log.d(getClass().getName(), json);
		
		// Gson needs the token's Type because List<WeightedContent> loses its element type at
		// runtime. A literal null or empty body gives null rather than an empty list.
		final List<WeightedContent> result = sGson.fromJson(json, WeightedContentToken.TYPE);
		return result;
	}

	@Override
	protected String getRequestUrl() {
		return "/consumers/weightedContent";
	}

	/**
	 * Subclassing TypeToken captures the generic type; TYPE is built once at class load and reused
	 * for every parse.
	 */
	static final class WeightedContentToken extends TypeToken<List<WeightedContent>> {
		final static Type TYPE = new WeightedContentToken().getType();
	}
}
