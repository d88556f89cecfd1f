/*
 * Reports a location result as JSON with a type tag, longitude, latitude and success flag, exposed
 * only through serialization and toString.
 */
package mcdonalds.model.smartwebview;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true) public class LocationResponse {

	@JsonProperty("type") private String type;
	@JsonProperty("lng") private double lng;
	@JsonProperty("lat") private double lat;
	@JsonProperty("success") private boolean success;

	/**
	 * Longitude comes before latitude here, so swapped arguments still compile but transpose the
	 * point.
	 */
	public LocationResponse(String type, double lng, double lat, boolean success) {
		this.type = type;
		this.lng = lng;
		this.lat = lat;

		this.success = success;
	}

	@Override public String toString() {
		return "LocationResponse [type=" + type + ", lng=" + lng + ", lat=" + lat + ", success=" + success + "]";
	}
}
