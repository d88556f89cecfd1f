package co.braviria.sdk.model.location;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;
import co.braviria.sdk.model.internal.Urls;

import java.util.List;
import java.util.Locale;

/**
 * Returns a list of cities in a state.
 */
class ListCitiesForStateRequest extends JsonRequest<List<City>> {

	private final int mStateId;

	/**
	 * Returns a list of cities for the specified state.
	 * <br/>
	 * <br/>{@link LocationFacade#getCitiesForState(int)}
	 * @param stateId the state id
	 */
	protected ListCitiesForStateRequest(int stateId) {
		super(Request.API.Location, Request.Method.GET);
		mStateId = stateId;
	}

	@Override
	protected List<City> onJson(String responseString) throws ServerApiException {
		return (List<City>) sGson.fromJson(responseString, ListCitiesRequest.CityLongListToken.TYPE);
	}

	@Override
	protected String getRequestUrl() {
		return String.format(Locale.US, Urls.LIST_CITIES_FOR_STATE, mStateId);
	}
}
