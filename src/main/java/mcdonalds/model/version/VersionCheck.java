/*
 * Holds a version notice read from JSON: the current version number, whether an update is
 * required, and a title, description, button title and click target for the message. Jackson fills
 * the annotated fields, and the getters are marked @JsonIgnore. Some getters use other names, such
 * as getVersion for currentVersion and getOnClickUrl for onClick.
 */
package mcdonalds.model.version;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class VersionCheck {

	@JsonProperty("description") private String description;
	@JsonProperty("onClick") private String onClick;
	@JsonProperty("buttonTitle") private String buttonTitle;
	@JsonProperty("currentVersion") private int currentVersion;
	@JsonProperty("mustUpdate") private boolean mustUpdate;
	@JsonProperty("title") private String title;

	@JsonIgnore public String getDescription() {
		return description;
	}

	@JsonIgnore public int getVersion() {
		return currentVersion;
	}

	@JsonIgnore public String getOnClickUrl() {
		return onClick;
	}

	@JsonIgnore public String getButtonTitle() {
		return buttonTitle;
	}

	@JsonIgnore public boolean isMustUpdate() {
		return mustUpdate;
	}

	@JsonIgnore public String getTitle() {
		return title;
	}

	/**
	 * The log text is labeled VersionFeed rather than VersionCheck, so search logs for that label.
	 */
	@Override public String toString() {
		return "VersionFeed [description=" + description + ", currentVersion=" + currentVersion + ", buttonTitle=" + buttonTitle + ", onClick=" + onClick + ", mustUpdate=" + mustUpdate + ", title=" + title + "]";
	}
}
