/*
 * Compile-time defaults shared by the SDK, including the log tag and the configuration refresh
 * interval.
 */
package co.braviria.sdk.model.internal;

public class Config {

    public static final boolean LOCATION_DEBUG = true;
    public static final boolean DEBUG = true;
    public static final String SDK_VERSION = "1.0";
    public static final boolean DEF_LOC_EN_BACK_GPS = true;
    public static final int DEF_LOC_DIS = 700;
    public static final String DEF_LOC_BACK_SOURCE_DEF = "gps";
    public static final int DEF_LOC_ACC = 100;
    public static final int LOCATION_DEBUG_UPDATE_INTERVAL_IN_SEC = 5;
    public static final String DEF_PROTOCOL = "https";
    public static final String TAG = "VMobSDK";
    /**
     * ConfigurationService uses this as its fallback interval in seconds, so 60 * 60 means 3600
     * seconds between configuration updates.
     */
    public static final int DEF_CONF_UPDATE_INT = 60 * 60;
    public static final int DEF_GPS_INTERNAL = 60 * 5;
    public static final int DEF_EXPIRE_TIME = 60;
    public static final int DEF_EXPIRE_SIZE = 1000;
    public static final int DEF_SEND_TIME = 5;
    public static final int DEF_SEND_SIZE = 30;
    public static final int DEF_GPS_DISTANCE = 500;
    public static final int DEF_GPS_BACKGROUND_MIN_INT = 60 * 5;
    /**
     * Always equal to DEF_GPS_BACKGROUND_MIN_INT, which is 60 * 5 = 300.
     */
    public static final int DEF_GPS_POLL = DEF_GPS_BACKGROUND_MIN_INT;

    private Config() {
    }
}
