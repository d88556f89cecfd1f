package co.braviria.sdk.model.location;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;
import co.braviria.sdk.model.internal.Urls;

import java.util.Locale;

/**
 * Returns information about a city.
 */
class GetCityRequest extends JsonRequest<City> {

	private final int mId;

	/**
	 * Returns information for the specified city id.
	 * <br/>
	 * <br/>{@link LocationFacade#getCity(int)}
	 * @param cityId the city id
	 */
	protected GetCityRequest(int cityId) {
		super(Request.API.Location, Request.Method.GET);
		mId = cityId;
	}

	@Override
	protected City onJson(String json) throws ServerApiException {
		return sGson.fromJson(json, City.class);
	}

	@Override
	protected String getRequestUrl() {
		return String.format(Locale.US, Urls.GET_CITY, mId);
	}
}
