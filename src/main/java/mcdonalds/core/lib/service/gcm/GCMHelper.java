/*
 * Registers the device with Google Cloud Messaging and reports the stored registration id to the
 * backend through the offers data provider. registerGCM starts registration only when no id is
 * stored. The id arrives later in GCMIntentService.onRegistered, which saves it and then calls
 * sendGCMIdToServer, so the id must be saved before that call.
 */
package mcdonalds.core.lib.service.gcm;

import android.content.Context;
import android.os.Build;

import com.apegroup.core.exceptions.ServiceException;
import com.google.android.gcm.GCMRegistrar;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.model.simpleresponse.SimpleResponse;

public class GCMHelper {
	public static void registerGCM(Context context){
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty id means the device has not registered yet. Registration is asynchronous, and
		// the sender id comes from the app configuration, so the application object must be a
		// McdonaldsDataProvider.
		if (regId.equals("")) {
		  GCMRegistrar.register(context, ((McdonaldsDataProvider)context.getApplicationContext()).getConfiguration().getKey("GCM_SENDER_ID"));
		}
	}
	
	public static boolean isSupportedDevice(){
		// True from API level 8 upward: SDK_INT 8 returns true and 7 returns false.
		if(Integer.valueOf(Build.VERSION.SDK_INT) > 7)
			return true;
		return false;
	}
	
	public static void sendGCMIdToServer(Context context){
		OffersDataProvider odp = ((McdonaldsDataProvider)context.getApplicationContext()).getOffersDataProvider();
		try {
			odp.registerGCM(AccountHelper.getGCMId(), AccountHelper.getUserID(), context, new DataProviderListener<SimpleResponse>() {

				@Override
				public void onSuccess(SimpleResponse result) {
				}

				@Override
				public void onFail(DataProviderError error) {
					error.printStackTrace();
				}
			});
		} catch (ServiceException e) {
			e.printStackTrace();
		} 
	}
}
