/*
 * Serves as the Jackson binding target for the directions reply: a status, then routes made of
 * legs, legs made of steps, and steps holding start and end coordinates. Unknown keys are ignored
 * at every level, so extra fields in the reply never break mapping.
 */
package mcdonalds.dataprovider.request.google.feed;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DirectionsFeed {
	
	@JsonProperty("status")
	public String status;

	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class LatLng {
		public String lat;
		public String lng;

		public com.google.android.gms.maps.model.LatLng get() {
			// Coordinates are kept as text and parsed to doubles only here, when a map point is
			// built.
			return new com.google.android.gms.maps.model.LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		}
	}

	@JsonProperty("routes")
	public List<Route> routes;

	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Route {
		public List<String> warnings;
		public String copyrights;
		public List<Leg> legs;
	}

	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Leg {
		public List<Step> steps;
	}

	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Step {
		public LatLng start_location;
		public LatLng end_location;
	}
	
}
