/*
 * Receives GCM pushes and registration callbacks. A push's message, title and view extras are
 * URL-decoded and turned into a notification. Tapping it opens the launcher activity, with a
 * HomeWrapperActivity screen on top when a view target is present. A new registration id is saved
 * through AccountHelper and sent to the backend via GCMHelper.
 */
package mcdonalds.core.lib.service.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import mcdonalds.core.R;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Push codes that getTargetUrlFromString maps to a fixed or a configured URL.
	 */
	private static final String CODE_STRING_CHRISTMAS = "jul";
	private static final String CODE_STRING_GO_N_GET = "g&g";
	private static final String TARGET_URL_CHRISTMAS = "http://apps.example/se/app/webapp/?webAppUrl=http://campaign.example/kompisjul-2012/?in-app";

	
	private String mRegisteredId;
	/**
	 * Fixed notification id, so each new push replaces the one already shown instead of stacking.
	 */
	private int mNotificationId = 2;
	@Override
	protected void onError(Context context, String errorId) {
		
	}

	@Override
	protected String[] getSenderIds(Context context) {
		// Only one sender id, read from the app configuration under GCM_SENDER_ID, the same key
		// GCMHelper registers with.
		String[] ids = {((McdonaldsDataProvider)context.getApplicationContext()).getConfiguration().getKey("GCM_SENDER_ID")}; 
		return ids;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		String title = intent.getStringExtra("title");
		String target = intent.getStringExtra("view");
        Log.e("PUSH", "intent: "+intent.toString());
        Log.e("PUSH", "extras: "+intent.getExtras().toString());
		// Each extra is decoded only if present, since a push may omit any of them. If decoding
		// throws, no notification is shown.
		try {
			if(message != null)
				message = URLDecoder.decode(message, "utf-8");
			if(title != null)
				title  = URLDecoder.decode(title, "utf-8");
			if(target != null)
				target = URLDecoder.decode(target, "utf-8");
			generateNotification(context, message, title, target);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		mRegisteredId = regId;
		Log.d("McdTest","GCM registered");
		// Null or empty ids are ignored. The id is saved first because sendGCMIdToServer reads it
		// back from AccountHelper.
		if(mRegisteredId != null && !mRegisteredId.equals("")){
			AccountHelper.saveGCMId(context, mRegisteredId);
			GCMHelper.sendGCMIdToServer(context);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		
	}
	
	public void generateNotification(Context context, String message, String title, String targetUrl) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
        		.setContentText(message);
		NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();

		bs.bigText(message);

		mBuilder.setStyle(bs);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The launcher activity sits at the bottom of the back stack so that leaving the target
        // screen returns into the app.
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        stackBuilder.addNextIntent(mainIntent);
        if(!TextUtils.isEmpty(targetUrl)){
        	Intent intent = HomeWrapperActivity.newIntent(context, targetUrl);
        	stackBuilder.addNextIntent(intent);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so the target of the latest push wins.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT); 
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }
	
	/**
	 * Maps a code string to a URL: "jul" gives TARGET_URL_CHRISTMAS, "g&g" gives the configured
	 * APP_URL_GO_N_GET, and null or any other value gives an empty string.
	 */
	public String getTargetUrlFromString(Context context, String targetString){
		String url = "";
		if(targetString != null){
			if(targetString.equals(CODE_STRING_CHRISTMAS))
				url = TARGET_URL_CHRISTMAS;
			else if(targetString.equals(CODE_STRING_GO_N_GET)){
				url = ((McdonaldsDataProvider)context.getApplicationContext()).getConfiguration().getUrl("APP_URL_GO_N_GET").toString();
			}
		}
		return url;
	}
}
