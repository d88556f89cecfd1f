/*
 * Fetches all states from the Location API with a GET on LIST_STATES. The JSON array is parsed by
 * Gson through StateLongListToken's Type, which keeps the State element type that the cast alone
 * could not give.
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
 * Returns a list of states.
 */
class ListStatesRequest extends JsonRequest<List<State>> {

	protected ListStatesRequest() {
		super(Request.API.Location, Request.Method.GET);
	}

	@Override
	protected List<State> onJson(String json) throws ServerApiException {
		return (List<State>) sGson.fromJson(json, StateLongListToken.TYPE);
	}

	@Override
	protected String getRequestUrl() {
		return Urls.LIST_STATES;
	}

	/**
	 * Private, unlike the city token, so only this request uses it; TYPE is built once when the
	 * class loads.
	 */
	private static class StateLongListToken extends TypeToken<List<State>> {
		static final Type TYPE = new StateLongListToken().getType();
	}
}
