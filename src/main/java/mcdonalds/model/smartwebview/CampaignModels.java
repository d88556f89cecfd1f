/*
 * Holds JSON payloads bound by Jackson: a list of active permission names and a longitude/latitude
 * pair. Values arrive through the annotated private fields, and the getters carry @JsonIgnore so
 * app code can read them without the getters becoming JSON properties of their own.
 */
package mcdonalds.model.smartwebview;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Nested classes here are static, so Jackson can create them without an enclosing CampaignModels.
 */
@JsonIgnoreProperties(ignoreUnknown=true) public abstract class CampaignModels {

	public static class PromptExtendedPermissions {
		@JsonProperty("activePermissions") private String[] activePermissions;

		@JsonIgnore public String[] getActivePermissions() {
			return activePermissions;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown=true) public static class NeedsLocation {

		/**
		 * Kept as float, unlike the double coordinates that LocationResponse uses for the same
		 * keys.
		 */
		@JsonProperty("lng") private float lng;
		@JsonProperty("lat") private float lat;

		@JsonIgnore public float getLng() {
			return lng;
		}

		@JsonIgnore public float getLat() {
			return lat;
		}
	}
}
