package co.braviria.sdk.model.location;

/**
 * A city as returned by the location API, parsed by Gson in GetCityRequest, ListCitiesRequest and
 * ListCitiesForStateRequest, so the field names are the JSON keys. Its id is what a consumer's
 * homeCity holds.
 */
public class City {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
