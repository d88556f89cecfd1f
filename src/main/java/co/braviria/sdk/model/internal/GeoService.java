/*
 * Collects a device location in the background, reports it as a check-in, then schedules its own
 * next run. start stores an enabled flag and token in a private preferences file and starts the
 * service; stop clears the flag. Each run first looks for a recent enough cached fix from any
 * provider. Failing that, it requests a live fix from GPS and network in a configured order;
 * listener callbacks on the main looper hand the fix to the blocked worker thread through a
 * blocking queue. The fix is reported, all batches are sent when the device has moved far enough
 * from the stored position, and an alarm re-launches the service after the poll interval.
 * notifyActivityOnPause and notifyActivityOnResume let activities trigger an early run once the
 * scheduled time has passed.
 */
package co.braviria.sdk.model.internal;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import android.os.SystemClock;
import android.util.Log;

import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.activity.ActivityFacade;
import co.braviria.sdk.model.activity.LocationSource;
import co.braviria.sdk.model.configuration.ConfigurationFacade;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GeoService extends IntentService implements LocationListener {

	/**
	 * Name of the private preferences file. It holds the enabled flag, the token, the pause time,
	 * the next alarm time and the position that last triggered a batch send, and every static
	 * accessor below goes through it.
	 */
	private static final String PREFERENCES = "vmob.GeoPreferences";
	private static final String KEY_ENABLED = "enabled";
    private static final String KEY_NEXT_UPDATE = "next_update_time";
	private static final String KEY_TOKEN = "token";
    private static final String KEY_TIME = "time";
    private static final String RECENT_LAT = "lat";
    private static final String RECENT_LONG = "long";
    private static final String RECENT_ACC = "acc";
    private static final String RECENT_PROVIDER = "provider";
	
	/**
	 * Marker queued when a provider is disabled. The waiting code compares it by identity and
	 * turns it into null, so the wait ends at once instead of running out its 10 second timeout.
	 */
	private static final Location INVALID_LOCATION = new Location("invalidProvider");
	
	/**
	 * Carries fixes from the listener callbacks, which run on the main looper, to the worker
	 * thread that blocks in poll.
	 */
	private final BlockingQueue<Location> sQueue = new LinkedBlockingQueue<Location>();
	
	/**
	 * The name passed to IntentService names its worker thread.
	 */
	public GeoService() {
		super("GeoService");
		Log.v("VMobSDK", "geoService started");
		
	}
	
	/**
	 * Sets the enabled flag and the token it reports with before starting the service, because
	 * onHandleIntent exits at once while the flag is false.
	 */
	public static void start(String apiToken, Context context) {
		
		// commit writes synchronously, so the flag and token are stored before the service thread
		// reads them.
		getGeoPreferences(context).edit()
			.putBoolean(KEY_ENABLED, true)
			.putString(KEY_TOKEN, apiToken)
			.commit();
		
		context.startService(new Intent(context, GeoService.class));
	}
	
	/**
	 * Only clears the flag. An alarm already set still starts the service, but onHandleIntent then
	 * returns before scheduling another alarm, which ends the chain.
	 */
	public static void stop(final Context context) {
		getGeoPreferences(context).edit()
			.putBoolean(KEY_ENABLED, false)
			.commit();
	}
	
	private static SharedPreferences getGeoPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

    /**
     * These position getters default to 0.0, so until a first batch send stores a position,
     * distance is measured from latitude 0, longitude 0.
     */
    private static float getLat(Context context) {
        return getGeoPreferences(context).getFloat(RECENT_LAT, (float) 0.0);
    }

    private static float getLong(Context context) {
        return getGeoPreferences(context).getFloat(RECENT_LONG, (float) 0.0);
    }

    private static float getAcc(Context context) {
        return getGeoPreferences(context).getFloat(RECENT_ACC, (float) 0.0);
    }

    private static String getProvider(Context context) {
        return getGeoPreferences(context).getString(RECENT_PROVIDER, "");
    }

    /**
     * Each setter commits its own edit, so a position update is three separate writes rather than
     * one atomic one.
     */
    private static void setProvider(Context context, String provider) {
        getGeoPreferences(context).edit().putString(RECENT_PROVIDER, provider).commit();
    }

    private static void setAcc(Context context, float accuracy) {
        getGeoPreferences(context).edit().putFloat(RECENT_ACC, accuracy).commit();
    }

    private static void setLat(Context context, float latitude) {
        getGeoPreferences(context).edit().putFloat(RECENT_LAT, latitude).commit();
    }

    private static void setLong(Context context, float longitude) {
        getGeoPreferences(context).edit().putFloat(RECENT_LONG, longitude).commit();
    }


    /**
     * Returns the first non-null last known fix, trying passive, then GPS, then network, with no
     * age or accuracy filter. It returns null when none of the three has a fix. It never waits for
     * a new fix, which suits its use for request headers.
     */
    public static Location getRecentLocation(Context context) {
        Location responce = null;
        LocationManager lManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.PASSIVE_PROVIDER);
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);

        for(String provider : providers) {
            responce = lManager.getLastKnownLocation(provider);
            if (responce != null) {
                break;
            }
        }
        return responce;
    }

    /**
     * Starts the service only when the resume is not a quick activity switch and the scheduled
     * alarm time has passed; both times are elapsedRealtime values. Example: paused at 50000 and
     * resumed at 51500 gives a 1500 ms gap, under 2000, so nothing starts. The enabled flag is
     * checked later by onHandleIntent, not here.
     */
    public static void notifyActivityOnResume(String apiToken, Context context) {
        long pauseTime = getResentOnPauseTime(context);
        long now = SystemClock.elapsedRealtime();
        long differenceFromOnPause = Math.abs(now - pauseTime);
        long nextUpdateTimeOfLocationRequest = getNextUpdateTime(context);
        // With the stored defaults of 0 for never paused and never scheduled, both tests normally
        // fail, so the first resume starts the service.
        if ( differenceFromOnPause < 2000  || nextUpdateTimeOfLocationRequest >= now ) {

        } else {
            Intent intent = new Intent(context, GeoService.class);
            context.startService(intent);
        }
    }

    /**
     * Records the moment that notifyActivityOnResume measures its 2000 ms window from.
     */
    public static void notifyActivityOnPause(Context context) {
        long now = SystemClock.elapsedRealtime();
        setResentOnPauseTime(now, context);
    }

    public static long getResentOnPauseTime(Context context) {
        return getGeoPreferences(context).getLong(KEY_TIME, (long)0);
    }

    public static void setResentOnPauseTime(Long updateTime, Context context) {
        getGeoPreferences(context).edit().putLong(KEY_TIME, updateTime).commit();
    }

    public static long getNextUpdateTime(Context context) {
        long nextUpdateTime = getGeoPreferences(context).getLong(KEY_NEXT_UPDATE, (long)0);
        return nextUpdateTime;
    }

    /**
     * The stored value is the elapsedRealtime at which the next alarm fires, written by
     * createNextTimeLocationUpdateAlarm.
     */
    public static void setNextUpdateTime(Long updateTime, Context context) {
        getGeoPreferences(context).edit().putLong(KEY_NEXT_UPDATE, updateTime).commit();
    }

    /**
     * Picks the best cached fix without starting any provider. A fix qualifies when it is younger
     * than gpsInterval milliseconds and its accuracy radius is at most the configured maximum;
     * among those, the smallest radius wins. Example with gpsInterval 300000 and maximum 100: a
     * GPS fix 20 s old at 15 m beats a network fix 10 s old at 40 m, and a fix 400 s old is
     * skipped. Returns null without location permission or when nothing qualifies.
     */
    private static Location getLocation(Context context, int gpsInterval) {
		if (!Permissions.checkAccessLocation(context)){
			return null;
		}
		
		long maximalAccuracy = getMaximalAccuracy(context);
			
		LocationManager lManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		List<String> providers = lManager.getAllProviders();
		Location result = null;
		float currentAccuracy = Float.MAX_VALUE;

		long currentTime = Long.MIN_VALUE;
		long now = System.currentTimeMillis();
		for (String providerName : providers) {
			Location l = lManager.getLastKnownLocation(providerName);	
			if (l != null ) {
				float accuracy = l.getAccuracy();
				long time = l.getTime();
				// difftime uses wall-clock milliseconds, the same clock as Location.getTime.
				long difftime = now - time;

				if ( difftime < gpsInterval && accuracy < currentAccuracy && accuracy <= maximalAccuracy) {
					currentAccuracy = accuracy;
					result = l;
					currentTime = time;
				} else if ( difftime < gpsInterval && currentAccuracy == Float.MAX_VALUE && time > currentTime && accuracy <= maximalAccuracy) {
					// Reached only while no fix has won the first branch. It also needs an
					// accuracy not below Float.MAX_VALUE, since any smaller value that passed the
					// other tests would have taken the first branch. Among such fixes the newest
					// time is kept.
					result = l;
					currentTime = time;
				}
			}
		}
		return result;
	}
	
	/**
	 * Poll interval in seconds from the server configuration. When reading the configuration
	 * throws VMobException, the value comes from Meta with DEF_GPS_POLL as its default.
	 */
	private static int getUpdateInterval(Context context) {
		int diff = 0;
		
		try {
			diff = new ConfigurationFacade(context).getConfiguration().getGpsPollIntervalInSeconds();
		} catch (VMobException e) {
			diff = Meta.getGpsInterval(context, Config.DEF_GPS_POLL);
		}
		
		return diff;
	}
    /**
     * Largest accepted accuracy radius, compared against Location.getAccuracy in getLocation. On a
     * configuration failure it falls back to a value read through Meta with DEF_LOC_ACC as the
     * default.
     */
    private static long getMaximalAccuracy(Context context) {
        long accuracy = 0;

        try {
            accuracy = new ConfigurationFacade(context).getConfiguration().getLocationAccuracy();
        } catch (VMobException e) {
            accuracy = Meta.getGpsInterval(context, Config.DEF_LOC_ACC);
        }
        return accuracy;
    }
	
	/**
	 * True when the configured background source equals the GPS provider name. The fallback also
	 * defaults to GPS, so without configuration GPS is tried first.
	 */
	private static boolean isDefaultProviderGPS(Context context){
		String location_backgound_source_default = "";
		
		try {
			location_backgound_source_default = new ConfigurationFacade(context).getConfiguration()
					.getLocationBackgroundSourceDefault();
		} catch (VMobException e) {
			location_backgound_source_default = Meta.getLocationBackgroundSourceDefault(context, LocationManager.GPS_PROVIDER);
		}
		
        return location_backgound_source_default.equals(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Whether GPS may be used while the app is not in the foreground; true when the configuration
	 * cannot be read and Meta gives no other value.
	 */
	private static boolean isEnableBackgroundProviderGPS(Context context){
        boolean result = true;
		try {
            result = new ConfigurationFacade(context).getConfiguration().getLocationEnableBackgroundGps();
        } catch (VMobException e) {
            result = Meta.getLocationEnableBackgroundGps(context, true);
        }
        return result;
    }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Queuing the marker wakes the blocked poll at once, and removing updates stops further
	 * callbacks to this listener.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		sQueue.add(INVALID_LOCATION);

		LocationManager lService = (LocationManager)getSystemService(LOCATION_SERVICE);
		lService.removeUpdates(this);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * Only the first fix is wanted, so updates are removed right after queuing it. Anything queued
	 * late is dropped by the clear that precedes each new request.
	 */
	@Override
	public void onLocationChanged(Location location) {
		sQueue.add(location);

		LocationManager lService = (LocationManager)getSystemService(LOCATION_SERVICE);
		lService.removeUpdates(this);
	}
	
	/**
	 * Runs on the IntentService worker thread, one intent at a time, so the blocking waits below
	 * do not hold the main thread that delivers listener callbacks. When the flag is off it
	 * returns before scheduling, so no further alarm is set.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences preferences = getGeoPreferences(this); 
		if (!preferences.getBoolean(KEY_ENABLED, false)) {
			// geo tracking disabled...
			Log.v("VMobSDK", "Geo Service stopped, exiting");
			return;
		}
		Log.v("VMobSDK", "Trying get location");

		String apiToken = preferences.getString(KEY_TOKEN, "");
		// The configured interval in seconds; both the fix age limit and the alarm delay multiply
		// it by 1000.
		int gpsUpdateInterval = getUpdateInterval(this);
		// Uses gpsUpdateInterval, in milliseconds, as the cached fix age limit.
		Location l = getLocation(this, gpsUpdateInterval * 1000);
		if (l != null) {
			appendLog("got location with quick provider " + l.getProvider());
		}
		// A live request is made only when no cached fix qualified. It can block this thread for
		// up to 10 seconds per provider tried.
		if (l == null) {
			l = getLocationWithHardWay(this);
		}
		
		// Called even with a null fix, in which case it only logs. The alarm is rescheduled either
		// way, so failing to get a fix does not stop the polling.
		executeActivitiesQueue(l, apiToken);
        // Schedules with the configured interval.
        createNextTimeLocationUpdateAlarm(gpsUpdateInterval);
	}

    /**
     * Schedules the next run on the elapsed-realtime clock, which does not wake the device.
     * Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so each call replaces
     * the previous alarm instead of adding one. Example: 300 seconds at elapsed time 1000000 gives
     * 1300000, which is also stored for notifyActivityOnResume.
     */
    private void createNextTimeLocationUpdateAlarm(int gpsUpdateInterval) {
        // The multiplication is done in int before widening to long, so the result is exact only
        // for intervals up to 2147483 seconds.
        long updateTime = SystemClock.elapsedRealtime() + gpsUpdateInterval*1000;
        Intent intent = new Intent(this, GeoService.class);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, updateTime, PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        setNextUpdateTime(updateTime, this);
    }

    /**
     * Reports the fix as a check-in, then sends all batches only when the device has moved more
     * than the configured distance from the stored position. The stored position changes only on a
     * send, so distance is measured from the last position that triggered a send, not from the
     * previous fix.
     */
    private void executeActivitiesQueue(Location l, String apiToken) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        appendLog("try to send location " + formattedDate);
        if (l != null) {
            appendLog("location not null");
            Log.v("VMobSDK", "Got location");
            ActivityFacade activityFacade = new ActivityFacade(this);
            LocationSource source;
            String provider = l.getProvider();
            // Only the GPS provider maps to LocationSource.GPS; network, passive and any other
            // provider are reported as Network.
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                source = LocationSource.GPS;
            } else {
                source = LocationSource.Network;
            }
			// Missing optional values are sent as null rather than as the 0 the getters return
			// when the fix lacks them.
			Float accuracy = l.hasAccuracy() ? Float.valueOf(l.getAccuracy()) : null;
			Double altitude = l.hasAltitude() ? Double.valueOf(l.getAltitude()) : null;
			Float speed = l.hasSpeed() ? Float.valueOf(l.getSpeed()) : null;
			Float bearing = l.hasBearing() ? Float.valueOf(l.getBearing()) : null;
			activityFacade.locationCheckIn(apiToken, l.getLatitude(), l.getLongitude(), altitude, accuracy, bearing, speed, source);

			// The distance threshold in meters comes from Meta, with DEF_GPS_DISTANCE as default,
			// not from the server configuration used for the other settings.
			int meters = Meta.getGpsDistance(this, Config.DEF_GPS_DISTANCE);
			if (isFarFromRecentPosition(this, l.getLatitude(), l.getLongitude(), meters)){
                activityFacade.sendAllBatches(apiToken);
                setLat(this, (float)l.getLatitude());
                setLong(this, (float)l.getLongitude());
                setAcc(this, l.getAccuracy());
                appendLog("send batches: " + l.getLatitude() +" , " + l.getLongitude());
			} else {
                appendLog("didn't send batches");
			}
        } else {
            appendLog("location is null");
        }
    }

    /**
     * Compares against the stored float position, so the first call, with the 0.0 defaults,
     * measures from latitude 0, longitude 0, and nearly any real fix exceeds the threshold.
     * Example with a threshold of 500: a distance of 620 m returns true, while exactly 500 returns
     * false because the test is strictly greater.
     */
    private boolean isFarFromRecentPosition(Context context, double latitudeNow, double longitudeNow, int meters) {
        float distanceFromRecentPosition[] = new float[1];
        float latitudeOnRecentUpdate = getLat(context);
        float longitudeOnRecentUpdate = getLong(context);
        Location.distanceBetween(latitudeOnRecentUpdate,longitudeOnRecentUpdate, latitudeNow, longitudeNow, distanceFromRecentPosition);
        appendLog("distance from recent update " + distanceFromRecentPosition[0]);

        if (distanceFromRecentPosition[0] > meters) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries two live providers in the configured order. Each helper returns its input unchanged
     * when it is already non-null, so the second call is only a fallback. GPS is skipped when the
     * app is not in the foreground and background GPS is disabled, leaving network as the only
     * source.
     */
    private Location getLocationWithHardWay(Context context) {
		Location l = null;
		
		LocationManager lService = (LocationManager)getSystemService(LOCATION_SERVICE);
		List<String> providers = lService.getAllProviders();	
		
		if (isDefaultProviderGPS(context)) {
            if (isAppOnForeground(context) || isEnableBackgroundProviderGPS(context)) {
                l = getGPSLocation(lService, l, providers);
            }
            l = getNetworkWiFiLocation(lService, l, providers);
		} else {
            l = getNetworkWiFiLocation(lService, l, providers);
            if (isAppOnForeground(context) || isEnableBackgroundProviderGPS(context)) {
                l = getGPSLocation(lService, l, providers);
            }
		}       
		return l;
	}

    /**
     * Needs fine location permission. The queue is cleared first so a leftover fix from an earlier
     * request is not taken as this answer; callbacks arrive on the main looper while this thread
     * waits up to 10 seconds. A disabled-provider marker or an interrupt yields null, and updates
     * are removed after the wait.
     */
    private Location getGPSLocation(LocationManager lService, Location l, List<String> providers) {
        if (l == null && Permissions.checkAccessFineLocation(this)) {
            sQueue.clear();
            if (providers.contains(LocationManager.GPS_PROVIDER)) {		
                lService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, (float)1000, this, getMainLooper());
                try {
                    l = sQueue.poll(10000, TimeUnit.MILLISECONDS);
                    if (l == INVALID_LOCATION) {
                        l = null;
                    }
                } catch (InterruptedException e) {
                    l = null;
                }
                lService.removeUpdates(this);
            }
            if (l != null) {
                appendLog("got location with gps");
            }
        }
        return l;
    }

    /**
     * Same wait pattern as getGPSLocation, but gated on the general location permission. Any
     * exception inside is swallowed, leaving whatever fix had already been taken, or null.
     */
    private Location getNetworkWiFiLocation(LocationManager lService, Location l, List<String> providers) {
        if (l == null && Permissions.checkAccessLocation(this)) { 	
            sQueue.clear();
            try {
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    lService.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, (float)1000, this, getMainLooper());
                    try {
                        l = sQueue.poll(10000, TimeUnit.MILLISECONDS);
                        if (l == INVALID_LOCATION) {
                            l = null;
                        }
                    } catch (InterruptedException e) {
                        l = null;
                    }
                    lService.removeUpdates(this);
                }
            } catch (Exception e) {

            }
            if (l != null) {
                appendLog("got location with network");
            }
        }
        return l;
    }

    /**
     * Does nothing unless Permissions.checkWriteExternalStorage passes. Otherwise it appends one
     * line to Notes/log.txt under the app files directory, creating both when absent; I/O errors
     * are printed and otherwise ignored.
     */
    public void appendLog(String text) {


        if (Permissions.checkWriteExternalStorage(this)) {

            File logDir = new File (getFilesDir(), "Notes");
            if (logDir.exists() || logDir.mkdirs()){
                File logFile = new File(logDir, "log.txt");
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The true flag opens the file in append mode, so lines accumulate across
                    // runs; the writer is closed after each line.
                    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                    buf.append(text);
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when a running process with foreground importance has exactly the package name as its
     * process name, and false for a null process list. A process with any other name does not
     * count.
     */
    private boolean isAppOnForeground(Context context){
        boolean isBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    if (processInfo.processName.equals(packageName))
                    {
                        isBackground = true;
                        break;
                    }
                }
            }
        }
        return isBackground;
    }

}
