/*
 * Loads the SDK's settings from the application's manifest meta-data once, caches them in static
 * fields, and returns them through static getters. Every getter first calls makeMeta, which reads
 * the meta-data Bundle under a lock on first use and sets sInited only when the whole load
 * succeeds, so a failed load throws to that caller and is attempted again on the next call.
 * Integer settings use -1 to mean unset, and their getters then return the caller's default. The
 * auth token and site id are required, and a missing one makes makeMeta throw
 * VMobRuntimeException.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import co.braviria.sdk.common.VMobRuntimeException;

/**
 * Provides access to meta information from the application manifest.
 */
class Meta {

    /**
     * Keys of the meta-data entries read by makeMeta; the first three are read as strings, and the
     * auth token and site id must be present for the load to succeed.
     */
    private static final String KEY_META_AUTH = "co.braviria.sdk.AUTHORIZATION";
    private static final String KEY_META_SITE_ID = "co.braviria.sdk.SITE_ID";
    private static final String KEY_META_PROTOCOL = "co.braviria.sdk.PROTOCOL";
    
    private static final String GPS_INTERVAL = "co.braviria.sdk.GPS_INTERVAL";
    private static final String GPS_DISTANCE = "co.braviria.sdk.GPS_DISTANCE";
    private static final String SEND_SIZE = "co.braviria.sdk.SEND_SIZE";
    private static final String SEND_TIME = "co.braviria.sdk.SEND_TIME";
    private static final String EXPIRE_SIZE = "co.braviria.sdk.EXPIRE_SIZE";
    private static final String EXPIRE_TIME = "co.braviria.sdk.EXPIRE_TIME";
    private static final String GPS_BACKGROUND_MIN_INT = "co.braviria.sdk.GPS_BACKGROUND_MIN_INT";
    private static final String GPS_POLL = "co.braviria.sdk.GPS_POLL";
    private static final String LOC_ACC = "co.braviria.sdk.LOC_ACC";
    private static final String LOC_DIS = "co.braviria.sdk.LOC_DIS";
    private static final String CONF_UPDATE_INT = "co.braviria.sdk.CONF_UPDATE_INT";
    private static final String LOC_EN_BACK_GPS = "co.braviria.sdk.LOC_EN_BACK_GPS";
    private static final String LOC_BACK_SOURCE_DEF = "co.braviria.sdk.LOC_BACK_SOURCE_DEF";
    

    /**
     * Volatile so that the unlocked first check in makeMeta sees the value written inside the lock
     * by another thread; it is set only after every field has been read and validated.
     */
    private static volatile boolean sInited = false;
    private static Object sLock = new Object();

    private static String sAuthToken = null;
    private static String sSiteId;
    private static String sProtocol;

    /**
     * Each int setting starts at -1 and keeps -1 when its key is absent, which the getters treat
     * as unset.
     */
    private static int gpsInterval = -1;
    private static int gpsDistance = -1;
    private static int sendSize = -1;
    private static int sendTime = -1;
    private static int expireSize = -1;
    private static int exptireTime = -1;
    private static int gpsBackgroundMinIntervalInSeconds = -1;
    private static int gpsPollIntervalInSeconds = -1;
    private static int locationAccuracy = -1;
    private static int locationDistanceFilter = -1;
    private static int updateConfigIntervalInseconds = -1;
    private static boolean locationEnableBackgroundGps = false;
    /**
     * Records whether the background GPS key exists at all, so getLocationEnableBackgroundGps can
     * tell an explicit false apart from an absent entry.
     */
    private static boolean locationEnableBackgroundGpsHold = false;
    private static String locationBackgroundSourceDefault = null;


    private Meta() {
    }

    private static void makeMeta(Context context) {
        // Double-checked locking: the outer check skips the lock once loaded, and the inner one
        // stops a thread that waited on the lock from reading the Bundle a second time.
        if (!sInited) {
            synchronized (sLock) {
                if (!sInited) {
                    try {
                        Bundle meta = context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                        if (meta == null)
                            throw new VMobRuntimeException("No meta data found for application");

                        sAuthToken = meta.getString(KEY_META_AUTH);
                        sSiteId = meta.getString(KEY_META_SITE_ID);
                        sProtocol = meta.getString(KEY_META_PROTOCOL);

                        // Bundle.getInt returns -1 here both when a key is missing and when it
                        // holds a non-int value, so both cases read as unset.
                        gpsInterval = meta.getInt(GPS_INTERVAL, -1);
                        gpsDistance = meta.getInt(GPS_DISTANCE, -1);
                        sendSize = meta.getInt(SEND_SIZE, -1);
                        sendTime = meta.getInt(SEND_TIME, -1);
                        expireSize = meta.getInt(EXPIRE_SIZE, -1);
                        exptireTime = meta.getInt(EXPIRE_TIME, -1);
                        gpsBackgroundMinIntervalInSeconds = meta.getInt(GPS_BACKGROUND_MIN_INT, -1);
                        gpsPollIntervalInSeconds = meta.getInt(GPS_POLL, -1);
                        locationAccuracy = meta.getInt(LOC_ACC, -1);
                        locationDistanceFilter = meta.getInt(LOC_DIS, -1);
                        updateConfigIntervalInseconds = meta.getInt(CONF_UPDATE_INT, -1);


                        // Presence is tested with get before getBoolean because getBoolean returns
                        // false for a missing key, which would hide the difference between absent
                        // and false.
                        Object androidMetadata = meta.get(LOC_EN_BACK_GPS);
                        locationEnableBackgroundGpsHold = (androidMetadata == null ? false : true);
                        if (locationEnableBackgroundGpsHold) {
                            locationEnableBackgroundGps = meta.getBoolean(LOC_EN_BACK_GPS);
                        }

                        locationBackgroundSourceDefault = meta.getString(LOC_BACK_SOURCE_DEF);

                        // An empty token is treated like a missing one: the field is reset to null
                        // and the load fails.
                        if (TextUtils.isEmpty(sAuthToken)) {
                            sAuthToken = null;
                            throw new VMobRuntimeException("Invalid Auth Token specified in meta data");
                        }
                        // Only null is rejected for the site id, so an empty string passes this
                        // check.
                        if (sSiteId == null)
                            throw new VMobRuntimeException("Invalid Site id specified in meta data");

                    } catch (PackageManager.NameNotFoundException e) {
                        // Raised when the package manager cannot find this package; sInited stays
                        // false, so the next getter call tries again.
                        throw new VMobRuntimeException("Could not get meta data", e);
                    }
                    sInited = true;
                }
            }
        }
    }

    public static int getGpsInterval(Context context, int def) {
        Meta.makeMeta(context);
        // A manifest value of exactly -1 cannot be told apart from a missing key, so it also
        // yields def; for example, with GPS_INTERVAL absent and def 30, the result is 30.
        return gpsInterval != -1 ? gpsInterval : def;
    }

    public static int getGpsDistance(Context context, int def) {
        Meta.makeMeta(context);
        return gpsDistance != -1 ? gpsDistance : def;
    }

    public static int getSendSize(Context context, int def) {
        Meta.makeMeta(context);
        return sendSize != -1 ? sendSize : def;
    }

    public static int getSendTime(Context context, int def) {
        Meta.makeMeta(context);
        return sendTime != -1 ? sendTime : def;
    }

    public static int getExpireSize(Context context, int def) {
        Meta.makeMeta(context);
        return expireSize != -1 ? expireSize : def;
    }

    public static int getExpireTime(Context context, int def) {
        Meta.makeMeta(context);
        return exptireTime != -1 ? exptireTime : def;
    }


    /**
     * Takes no default: makeMeta throws before returning when the token is missing or empty, so
     * any value returned here is non-empty.
     */
    public static String getAuthToken(Context context) {
        makeMeta(context);
        return sAuthToken;
    }

    public static String getSiteId(Context context) {
        makeMeta(context);
        return sSiteId;
    }

    public static String getProtocol(Context context, String def) {
        makeMeta(context);
        // Only the exact lowercase strings https and http are accepted; any other value, such as
        // HTTPS, or a missing key returns def.
        return "https".equals(sProtocol) || "http".equals(sProtocol) ? sProtocol : def;
    }

    public static int getGpsBackgroundMinIntervalInSeconds(Context context, int def) {
        makeMeta(context);

        return gpsBackgroundMinIntervalInSeconds != -1 ? gpsBackgroundMinIntervalInSeconds : def;
    }

    public static int getLocationAccuracy(Context context, int def) {
        makeMeta(context);

        return locationAccuracy != -1 ? locationAccuracy : def;
    }

    public static int GetgpsPollIntervalInSeconds(Context context, int def) {
        makeMeta(context);
        return gpsPollIntervalInSeconds != -1 ? gpsPollIntervalInSeconds : def;
    }

    public static int getLocationDistanceFilter(Context context, int def) {
        makeMeta(context);
        return locationDistanceFilter != -1 ? locationDistanceFilter : def;
    }


    public static int getUpdateConfigIntervalInseconds(Context context, int def) {
        makeMeta(context);
        return updateConfigIntervalInseconds != -1 ? updateConfigIntervalInseconds : def;
    }

    public static boolean getLocationEnableBackgroundGps(Context context, boolean def) {
        makeMeta(context);
        // The stored boolean is used only when the key was present, so an explicit false in the
        // manifest overrides a true default.
        return locationEnableBackgroundGpsHold ? locationEnableBackgroundGps : def;

    }

    public static String getLocationBackgroundSourceDefault(Context context, String def) {
        makeMeta(context);
        // A null value means the key was absent or did not hold a string, and then def is
        // returned.
        return locationBackgroundSourceDefault != null ? locationBackgroundSourceDefault : def;
    }

}
