package co.braviria.sdk.model.location;

/**
 * A state as returned by the location API, parsed by Gson in GetStateRequest and
 * ListStatesRequest, so the field names are the JSON keys.
 */
public class State {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
