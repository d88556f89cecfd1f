/*
 * Carries an identity result as JSON: a type tag, an id, a Facebook token, a session token and a
 * success flag. The constructor fills every field, and the @JsonIgnore getters give read access
 * without adding JSON properties. The session token has no getter and is left out of toString.
 */
package mcdonalds.model.smartwebview;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true) public class TokenResponse {

	@JsonProperty("type") private String type;
	@JsonProperty("mcDonaldsId") private String mcDonaldsId;
	@JsonProperty("fbtoken") private String fbtoken;
	@JsonProperty("success") private boolean success;
	@JsonProperty("sessionToken") private String sessionToken;

	/**
	 * Argument order differs from field order: the session token comes before the Facebook token,
	 * so swapping them at a call site compiles and mixes up the values.
	 */
	public TokenResponse(String type, String id, String sessionToken, String fbToken, boolean success) {
		this.type = type;
		this.mcDonaldsId = id;
		this.fbtoken = fbToken;
		this.success = success;
		this.sessionToken = sessionToken;
	}

	@JsonIgnore public String getType() {
		return type;
	}

	@JsonIgnore public String getMcDonaldsId() {
		return mcDonaldsId;
	}

	@JsonIgnore public String getFacebooktoken() {
		return fbtoken;
	}

	@JsonIgnore public boolean isSuccess() {
		return success;
	}

	@Override public String toString() {
		return "TokenResponse [type=" + type + ", mcDonaldsId=" + mcDonaldsId + ", fbtoken=" + fbtoken + ", success=" + success + "]";
	}
}
