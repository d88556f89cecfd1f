/*
 * Listens on the local broadcast bus for location broadcasts and hands each location to a
 * listener. The listener is held weakly, so a receiver left registered does not keep it alive, and
 * broadcasts that arrive after it is collected are dropped. Callers register with a filter action
 * and unregister through the same local broadcast manager.
 */
package mcdonalds.core.lib.service.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public class GpsReceiver extends BroadcastReceiver {
	
	private static final String TAG = "GpsReceiver";
	public static final String INTENT_FILTER_GPS = "INTENT_FILTER_GPS";
	public static final String INTENT_FILTER_CURRENT_LOCATION_GPS_DISABLED = "INTENT_FILTER_CURRENT_LOCATION_GPS_DISABLED";
	public static final String INTENT_EXTRA_GPS_LOCATION = "INTENT_EXTRA_GPS_LOCATION";
	
	private final WeakReference<OnGpsUpdateListener> mListenerRef;

	public interface OnGpsUpdateListener{
		public void onLocationReceived(Location location);
	}

	public GpsReceiver(OnGpsUpdateListener listener){
		mListenerRef = new WeakReference<OnGpsUpdateListener>(listener);
	}

	public void doRegister(Context context, String filterStr){
		final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
		final IntentFilter filter = new IntentFilter(filterStr);
		bm.registerReceiver(this, filter);
	}

	public void doUnregister(Context context){
		final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
		bm.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(mListenerRef != null){
			final OnGpsUpdateListener listener = mListenerRef.get();
			if(listener != null){
				// The extra may be null, because LocationService broadcasts null when it has no
				// fix, so listeners must accept null.
				final Location location = intent.getParcelableExtra(INTENT_EXTRA_GPS_LOCATION);

				listener.onLocationReceived(location);
			}
		}
	}
}
