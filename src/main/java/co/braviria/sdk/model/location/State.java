package co.braviria.sdk.model.location;

/**
 * A state as returned by the location API, parsed by Gson in GetStateRequest and
 * ListStatesRequest.
 */
public class State {
}
