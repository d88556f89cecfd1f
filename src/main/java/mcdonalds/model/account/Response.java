/*
 * Pairs a request status with the returned User, and both fields are set once in the constructor
 * and never changed.
 */
package mcdonalds.model.account;

public class Response {


	private StatusData mStatusData;
	private User mUser;

	public Response(StatusData statusData, User user) {

		mStatusData = statusData;
		mUser = user;
	}

	public StatusData getStatusData() {
		return mStatusData;
	}

	public User getUser() {
		return mUser;
	}



	@Override
	public String toString() {
		return "Response{" +
			"mStatusData=" + mStatusData +
			", mUser=" + mUser + "}";
	}
}
