/*
 * Thin wrapper over ActivityFacade. sendAllBatches reads the token kept in shared preferences,
 * hands it to the facade, and logs before and after the call.
 */
package co.braviria.sdk.model.activity;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.model.geo.nativegeofence.SharedPreferencesUtil;

public class ActivityManager {
	
	private final String TAG = ActivityManager.class.getName();
	private Context mContext;
	private ActivityFacade mActivityFacade;
	
	
	
	public ActivityManager(Context context)
	{
		
		mContext = context;
		
		mActivityFacade = new ActivityFacade(context);
		
	}

	public void sendAllBatches()
	{
		Log.d(TAG, "sending batches...");
		mActivityFacade.sendAllBatches(SharedPreferencesUtil.getValue(mContext, SharedPreferencesUtil.Key.TOKEN));
		Log.d(TAG, "sent batches OK");
	}
	
}
