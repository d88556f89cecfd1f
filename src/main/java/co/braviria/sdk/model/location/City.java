package co.braviria.sdk.model.location;

/**
 * A city as returned by the location API, parsed by Gson in GetCityRequest, ListCitiesRequest and
 * ListCitiesForStateRequest.
 */
public class City {
}
