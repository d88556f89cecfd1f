/*
 * Holds an account's profile fields and session key, all set once in the constructor and only read
 * through getters.
 */
package mcdonalds.model.account;

import java.util.List;

public class User {

	private String mFirstName;
	private String mLastName;
	private String mEmail;
	private String mUserId;
	private String mPassword;
	private String mMobileNumber;
	private List<String> mFavouriteRestaurantIds;
	private String mSessionKey;

	/**
	 * Arguments are assigned in parameter order, and seven of the eight are Strings, so a
	 * misordered call still compiles.
	 */
	public User(String firstName, String lastName, String email,
				String userId, String password, String mobileNumber, List<String> favouriteRestaurantIds, String sessionKey) {
		mFirstName = firstName;
		mLastName = lastName;
		mEmail = email;
		mUserId = userId;
		mPassword = password;
		mMobileNumber = mobileNumber;
		// The list is kept as passed, not copied, so changes the caller makes later appear through
		// getFavouriteRestaurantIds.
		mFavouriteRestaurantIds = favouriteRestaurantIds;
		mSessionKey = sessionKey;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getMobileNumber() {
		return mMobileNumber;
	}

	public List<String> getFavouriteRestaurantIds() {
		return mFavouriteRestaurantIds;
	}

	public String getSessionKey() {
		return mSessionKey;
	}

	/**
	 * Lists each field except the session key, quoting Strings and printing the list with its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "User{" +
			"mFirstName='" + mFirstName + '\'' +
			", mLastName='" + mLastName + '\'' +
			", mEmail='" + mEmail + '\'' +
			", mUserId='" + mUserId + '\'' +
			", mPassword='" + mPassword + '\'' +
			", mMobileNumber='" + mMobileNumber + '\'' +
			", mFavouriteRestaurantIds=" + mFavouriteRestaurantIds + '}';
	}
}
