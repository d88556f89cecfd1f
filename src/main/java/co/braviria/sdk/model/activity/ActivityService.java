/*
 * Background service that flushes stored activities. On creation it starts a one-thread scheduler
 * that calls sendAllBatches at once and then every 30 seconds. It does not support binding, asks
 * to be restarted if killed, and shuts the scheduler down when destroyed so no new runs start.
 */
package co.braviria.sdk.model.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActivityService extends Service {
	
	private ScheduledThreadPoolExecutor mScheduledExecutor;

	private ActivityManager mActivityManager;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
	
		mActivityManager = new ActivityManager(this);
		
		mScheduledExecutor = new ScheduledThreadPoolExecutor(1);

		// send collected activities every 30 seconds
		mScheduledExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				Log.d(getClass().getName(), "mScheduledExecutor:run():sendAllBatches()");
				mActivityManager.sendAllBatches();
			}
		}, 0, 30, TimeUnit.SECONDS);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mScheduledExecutor.shutdown();
	}

}
