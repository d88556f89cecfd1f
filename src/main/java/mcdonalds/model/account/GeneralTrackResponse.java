/*
 * Pairs a request status with its track data, both set once at construction.
 */
package mcdonalds.model.account;

public class GeneralTrackResponse {


	private StatusData mStatusData;
	private TrackData mTrackData;



	public GeneralTrackResponse(StatusData statusData, TrackData trackData) {


		mStatusData = statusData;
		mTrackData = trackData;


	}

	public StatusData getStatusData() {
		return mStatusData;
	}

	public TrackData getTrackData() {
		return mTrackData;
	}



	/**
	 * The label reads Response, the same as the Response class.
	 */
	@Override
	public String toString() {
		return "Response{" +
			"mStatusData=" + mStatusData +
			", mTrackData=" + mTrackData + "}";
	}
}
