/*
 * Asks the campaign data provider for the current user's journey-start model and reports the
 * outcome as a local broadcast. Each incoming intent runs onHandleIntent on the IntentService
 * worker thread, and its extras are ignored. Success broadcasts the model, while a listener
 * failure or a thrown ServiceException broadcasts a null model, so receivers treat a null extra as
 * failure.
 */
package mcdonalds.fortyyear.network;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProvider;
import mcdonalds.model.campaign.fortyyears.JourneyStartModel;

public class JourneyStartService extends IntentService {

	/**
	 * Receivers register for this action and read the model under BUNDLE_JOURNEY_MODEL.
	 */
	public static final String ACTION_JOURNEY_START = "action_journey_start";
	public static final String BUNDLE_JOURNEY_MODEL = "bundle_journey_model";

	public JourneyStartService() {
		super("JourneyStartService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String userId = AccountHelper.getUserID();
		callJourneyStart(userId);
		Log.d("McdTest", "service start");
	}

	private void callJourneyStart(String userId) {
		// Throws ClassCastException unless the application object implements
		// McdonaldsDataProvider.
		CampaignDataProvider dataProvider = ((McdonaldsDataProvider) getApplicationContext()).getCampaignDataProvider();

		try {
			dataProvider.getCampaignFortyYearJourneyStart(userId, this, new DataProviderListener<JourneyStartModel>() {
				@Override
				public void onSuccess(JourneyStartModel result) {
					sendResult(result);
				}

				@Override
				public void onFail(DataProviderError error) {
					sendResult(null);
				}
			});
		}
		catch (ServiceException e) {
			// A ServiceException prints its trace and is broadcast with a null model, as in
			// onFail.
			e.printStackTrace();
			sendResult(null);
		}
	}

	/**
	 * Both listener callbacks and the exception path end here with the same action.
	 */
	private void sendResult(JourneyStartModel model) {
		Intent intent = new Intent(ACTION_JOURNEY_START);
		intent.putExtra(BUNDLE_JOURNEY_MODEL, model);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
