/*
 * Fetches every city from the Location API with a GET on LIST_CITIES. The JSON array is parsed
 * with Gson using CityLongListToken's Type, because List.class alone cannot carry the City element
 * type.
 */
package co.braviria.sdk.model.location;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;
import co.braviria.sdk.model.internal.Urls;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Returns a List of cities.
 */
class ListCitiesRequest extends JsonRequest<List<City>> {

	protected ListCitiesRequest() {
		super(Request.API.Location, Request.Method.GET);
	}

	@Override
	protected List<City> onJson(String responseString) throws ServerApiException {
		return (List<City>) sGson.fromJson(responseString, CityLongListToken.TYPE);
	}

	@Override
	protected String getRequestUrl() {
		return Urls.LIST_CITIES;
	}

	/**
	 * Package-private, so ListCitiesForStateRequest reuses this same Type; TYPE is computed once
	 * when the class loads.
	 */
	static class CityLongListToken extends TypeToken<List<City>> {
		static final Type TYPE = new CityLongListToken().getType();
	}
}
