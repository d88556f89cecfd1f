package co.braviria.sdk.model.location;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;
import co.braviria.sdk.model.internal.Urls;

import java.util.Locale;

/**
 * Returns information about a state.
 */
class GetStateRequest extends JsonRequest<State> {

	private final int mId;

	/**
	 * Returns information for the specified state id.
	 * <br/>
	 * <br/>{@link LocationFacade#getState(int)}
	 * @param stateId the state id
	 */
	protected GetStateRequest(int stateId) {
		super(Request.API.Location, Request.Method.GET);
		mId = stateId;
	}

	@Override
	protected State onJson(String responseString) throws ServerApiException {
		return sGson.fromJson(responseString, State.class);
	}

	@Override
	protected String getRequestUrl() {
		return String.format(Locale.US, Urls.GET_STATE, mId);
	}
}
