package co.braviria.sdk.model.location;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.model.internal.Network;

import java.util.List;

/**
 * The Class LocationFacade handles the requests specific to Location Requests.
 */
public final class LocationFacade {

	/** The application context. */
	private final Context mContext;

	/**
	 * Instantiates a new location facade.
	 *
	 * @param context the context
	 */
	public LocationFacade(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Blocking gets a particular city.
	 *
	 * @param cityId the unique identifier
	 * @return the city
	 * @throws NetworkException the network exception
	 * @see #getCity(int, VMob.VMobHandler)
	 */
	public City getCity(int cityId) throws NetworkException {
		return Network.makeRequest(mContext, null, new GetCityRequest(cityId));
	}

	/**
	 * Blocking call to retrieve a List of Cities.
	 *
	 * @return The List of Cities.
	 * @throws NetworkException the network exception
	 */
	public List<City> getCities() throws NetworkException {
		return Network.makeRequest(mContext, null, new ListCitiesRequest());
	}

	/**
	 * Blocking gets a the cities for a particular state.
	 *
	 * @param stateId the state id
	 * @return the cities for state
	 * @throws NetworkException the network exception
	 * @see #getCitiesForState(int, VMob.VMobHandler)
	 */
	public List<City> getCitiesForState(int stateId) throws NetworkException {
		return Network.makeRequest(mContext, null, new ListCitiesForStateRequest(stateId));
	}

	/**
	 * Blocking gets a list of states.
	 *
	 * @return the states
	 * @throws NetworkException the network exception
	 * @see #getStates(VMob.VMobHandler)
	 */
	public List<State> getStates() throws NetworkException {
		return Network.makeRequest(mContext, null, new ListStatesRequest());
	}

	/**
	 * Blocking gets the state information.
	 *
	 * @param stateId the unique identifier
	 * @return the state
	 * @throws NetworkException the network exception
	 * @see #getState(int, VMob.VMobHandler)
	 */
	public State getState(int stateId) throws NetworkException {
		return Network.makeRequest(mContext, null, new GetStateRequest(stateId));
	}

	/**
	 * Non-Blocking gets information for a particular city.
	 *
	 * @param cityId the id
	 * @param handler the handler
	 * @see #getCity(int)
	 */
	public void getCity(int cityId, VMob.VMobHandler<City> handler) {
		Network.makeRequest(mContext, null, new GetCityRequest(cityId), handler);
	}

	/**
	 * Non-Blocking call to gets all the cities.
	 *
	 * @param handler the handler
	 * @see #getCities()
	 */
	public void getCities(VMob.VMobHandler<List<City>> handler) {
		Network.makeRequest(mContext, null, new ListCitiesRequest(), handler);
	}

	/**
	 * Non-Blocking call to get cities for a state.
	 *
	 * @param stateId the state id
	 * @param handler the handler
	 * @see #getCitiesForState(int)
	 */
	public void getCitiesForState(int stateId, VMob.VMobHandler<List<City>> handler) {
		Network.makeRequest(mContext, null, new ListCitiesForStateRequest(stateId), handler);
	}

	/**
	 * Non-Blocking call to gets all the states.
	 *
	 * @param handler the handler
	 * @see #getStates()
	 */
	public void getStates(VMob.VMobHandler<List<State>> handler) {
		Network.makeRequest(mContext, null, new ListStatesRequest(), handler);
	}

	/**
	 * Non-Blocking call to gets a particular state.
	 *
	 * @param stateId the state id
	 * @param handler the handler
	 * @see #getState(int)
	 */
	public void getState(int stateId, VMob.VMobHandler<State> handler) {
		Network.makeRequest(mContext, null, new GetStateRequest(stateId), handler);
	}

	/**
	 * The Interface CityHandler.
	 */
	public interface CityHandler extends VMob.VMobHandler<City> { }

	/**
	 * The Interface CityListHandler.
	 */
	public interface CityListHandler extends VMob.VMobHandler<List<City>> { }

	/**
	 * The Interface StateHandler.
	 */
	public interface StateHandler extends VMob.VMobHandler<State> { }

	/**
	 * The Interface StateListHandler.
	 */
	public interface StateListHandler extends VMob.VMobHandler<List<State>> { }
}
