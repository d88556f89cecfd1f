/*
 * Describes one track by id, name and connection flag, and the fields can be set by the
 * constructor or by setters.
 */
package mcdonalds.model.account;

public class TrackEntity {

	private int trackID;
	private String name;
	private boolean connection;

	public TrackEntity(int trackID, String name, boolean connection) {
		this.trackID = trackID;
		this.name = name;
		this.connection = connection;
	}


	/**
	 * Leaves trackID 0, name null and connection false until the setters run.
	 */
	public TrackEntity() {
	}

	public void setTrackID(int trackID) {
		this.trackID = trackID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConnection(boolean connection) {
		this.connection = connection;
	}

	public int getTrackID() {
		return trackID;
	}

	public String getName() {
		return name;
	}

	public boolean isConnected() {
		return connection;
	}
}
