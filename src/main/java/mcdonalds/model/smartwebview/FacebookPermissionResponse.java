/*
 * Describes the outcome of a permission request as JSON: a type tag, the active permission names
 * and a success flag, keyed by the @JsonProperty names on its fields. It has no getters, so its
 * values leave only through serialization or toString.
 */
package mcdonalds.model.smartwebview;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true) public class FacebookPermissionResponse {

	@JsonProperty("type") private String type;
	@JsonProperty("activePermissions") private List<String> activePermissions;
	@JsonProperty("success") private boolean success;

	public FacebookPermissionResponse(String type, boolean success, List<String> activePermissions) {
		this.type = type;

		// Stores the caller's list by reference, so later changes to that list show up in the
		// output.
		this.activePermissions = activePermissions;
		this.success = success;
	}

	@Override public String toString() {
		return "FacebookPermissionResponse [type=" + type + ", activePermissions=" + activePermissions + ", success=" + success + "]";
	}
}
