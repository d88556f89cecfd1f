package mcdonalds.model.smartwebview;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Inner classes here are non-static, so each instance is tied to an enclosing CampaignModels;
 * Jackson cannot create them without one.
 */
@JsonIgnoreProperties(ignoreUnknown=true) public abstract class CampaignModels {

	public class PromptExtendedPermissions {
		@JsonProperty("activePermissions") private String[] activePermissions;

		@JsonIgnore public String[] getActivePermissions() {
			return activePermissions;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown=true) public class NeedsLocation {

		/**
		 * Unknown JSON keys are skipped, and a missing lat or lng leaves 0.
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
