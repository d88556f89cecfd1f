/*
 * Carries the login values that Gson writes by field name, with grantType and socialSource renamed
 * by @SerializedName.
 */
package co.braviria.sdk.model.consumer;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the data to send for the login operation
 *
 */
class LoginInfo {
	
	public String username;
	
	public String password;
	
	@SerializedName("grant_type")
	public String grantType;

	public String defaultToConsumerUsername;

	public String defaultToConsumerPassword;

	public boolean defaultToConsumer;

	@SerializedName("social_source")	
	public SocialSource socialSource;

	/**
	 * Boxed and null by default, so it can stay unset, unlike the primitive defaultToConsumer,
	 * which always holds a value.
	 */
	public Boolean returnCrossReferences = null;

	public Boolean returnConsumerInfo = null;

	/**
	 * Transient, so Gson neither writes nor reads it, and it only records the login type in
	 * memory.
	 */
	public final transient LoginType type;
	
	public LoginInfo(LoginType type) {
		this.type = type;
	}	

}
