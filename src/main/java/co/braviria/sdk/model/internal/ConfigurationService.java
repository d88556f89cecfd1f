/*
 * Refreshes the SDK configuration in the background, gated by values kept in private
 * SharedPreferences. start sets the enabled flag and launches the service, and stop only clears
 * the flag. The activity resume and pause hooks decide whether a refresh is due. Each handled
 * intent attempts an update and then records the next allowed update time on the elapsed-realtime
 * clock.
 */
package co.braviria.sdk.model.internal;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.configuration.Configuration;

public class ConfigurationService extends IntentService {

    private static final String PREFERENCES = "vmob.ConfigurationPreferences";
    private static final String KEY_TIME = "time";
    private static final String KEY_NEXT_UPDATE = "next_update_time";
    private static final String KEY_ENABLED = "enabled";

    public ConfigurationService() {
        super("ConfigurationService");
    }

    public static void start(Context context){
        // commit writes synchronously, so the flag is stored before the service reads it.
        getConfigurationPreferences(context).edit().putBoolean(KEY_ENABLED, true).commit();
        context.startService(new Intent(context, ConfigurationService.class));
    }

    public static void stop(Context context){
        // Nothing is stopped directly: later intents reach updateConfiguration, see the flag off
        // and return.
        getConfigurationPreferences(context).edit().putBoolean(KEY_ENABLED, false).commit();
    }

    private static SharedPreferences getConfigurationPreferences(Context context){
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void notifyActivityOnResume(Context context){
        long recentTime = getResentOnPauseTime(context);
        long currentTime = SystemClock.elapsedRealtime();
        // A resume less than 2000 ms after the last recorded pause starts nothing. With no pause
        // stored, the recorded time is 0.
        if (Math.abs(currentTime - recentTime) < 2000L) return;
        // With no stored next update time the value is 0, so a resume that passes the pause check
        // starts the service.
        if (getNextUpdateTime(context) >= currentTime) return;
        Intent intent = new Intent(context, ConfigurationService.class);
        context.startService(intent);
    }

    public static void notifyActivityOnPause(Context context){
        long recentTime = SystemClock.elapsedRealtime();
        setResentOnPauseTime(recentTime, context);
    }

    public static long getResentOnPauseTime(Context context){
        return getConfigurationPreferences(context).getLong(KEY_TIME, 0);
    }

    public static void setResentOnPauseTime(Long time, Context context){
        getConfigurationPreferences(context).edit().putLong(KEY_TIME, time).commit();
    }

    public static long getNextUpdateTime(Context context){
        return getConfigurationPreferences(context).getLong(KEY_NEXT_UPDATE, 0);
    }

    public static void setNextUpdateTime(Long time, Context context){
        getConfigurationPreferences(context).edit().putLong(KEY_NEXT_UPDATE, time).commit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        updateConfiguration();
        int minIntervalSeconds = Meta.getUpdateConfigIntervalInseconds(this, Config.DEF_CONF_UPDATE_INT);
        // This is set even when the update was skipped because the service is disabled or lacks
        // internet permission. For example, the default 3600 seconds gives now + 3,600,000 ms. The
        // multiplication is done in int arithmetic.
        setNextUpdateTime(SystemClock.elapsedRealtime() + minIntervalSeconds * 1000, this);
    }

    public void updateConfiguration(){
        if (! getConfigurationPreferences(this).getBoolean(KEY_ENABLED, false)){
            Log.v(Config.TAG, "Configuration Service stopped, exiting");
            return;
        }

        Log.v(Config.TAG, "Trying get configuration");
        // When Permissions.checkInternet returns false, no update is attempted and nothing is
        // logged about it.
        if (Permissions.checkInternet(this)){
            VMob vmob = new VMob(this);
            vmob.configuration.updateConfiguration(new VMob.VMobHandler<Configuration>() {
                @Override
                public void onSuccess(Configuration data) {
                    Log.v(Config.TAG, "Configuration successful updated");
                }

                @Override
                public void onFailure(VMobException exception) {
                    Log.v(Config.TAG, "Configuration update has failed");
                }
            });
        }
    }
}
