/*
 * Names three update speeds, each carrying an int code, and converts a mode to its location update
 * interval in milliseconds.
 */
package mcdonalds.core.lib.service.location;

public enum GpsMode {

	GPS_MODE_FAST(0),
	GPS_MODE_MEDIUM(1),
	GPS_MODE_SLOW(2);
	
	private static final int MILLISECONDS_PER_SECOND = 1000;
	
    private static final int UPDATE_INTERVAL_IN_SECONDS_FAST = 5;
    private static final int UPDATE_INTERVAL_IN_SECONDS_MEDIUM = 1;
    private static final int UPDATE_INTERVAL_IN_SECONDS_SLOW = 3;

	private int mGpsMode;
	GpsMode(int gpsMode){
		this.mGpsMode = gpsMode;
	}
	
	public int getGpsMode(){
		return mGpsMode;
	}
	
	/**
	 * Multiplies the mode's seconds by 1000: FAST gives 5000, MEDIUM 1000 and SLOW 3000. A null
	 * mode throws NullPointerException at the switch.
	 */
	public static long getUpdateInterval(GpsMode gpsModeMode) {
		long interval = 0;
		switch (gpsModeMode) {
		case GPS_MODE_FAST:
			interval = UPDATE_INTERVAL_IN_SECONDS_FAST * MILLISECONDS_PER_SECOND;
			break;
		case GPS_MODE_MEDIUM:
			interval = UPDATE_INTERVAL_IN_SECONDS_MEDIUM * MILLISECONDS_PER_SECOND;
			break;
		case GPS_MODE_SLOW:
			interval = UPDATE_INTERVAL_IN_SECONDS_SLOW * MILLISECONDS_PER_SECOND;
			break;
		}
		
		return interval;
	}
}
