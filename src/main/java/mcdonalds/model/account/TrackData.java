/*
 * Wraps a list of TrackEntity and keeps the caller's list itself, so later edits to it show
 * through getTrackEntities.
 */
package mcdonalds.model.account;

import java.util.ArrayList;

public class TrackData {

	ArrayList<TrackEntity> trackEntities;

	public ArrayList<TrackEntity> getTrackEntities() {
		return trackEntities;
	}

	public TrackData(ArrayList<TrackEntity> trackEntities) {
		this.trackEntities = trackEntities;
	}
}
