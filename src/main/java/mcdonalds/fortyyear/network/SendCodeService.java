/*
 * Sends a claim code for the current user to the campaign data provider and reports the outcome as
 * a local broadcast. The code comes from the BUNDLE_CLAIM_CODE extra of each intent, which is
 * handled on the IntentService worker thread. A successful response is broadcast under
 * BUNDLE_CLAIM_CODE_MODEL, while a listener failure or a ServiceException broadcasts null instead,
 * so receivers must check for null.
 */
package mcdonalds.fortyyear.network;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProvider;
import mcdonalds.model.campaign.fortyyears.SendCodeResponse;

public class SendCodeService extends IntentService {

	public static final String ACTION_SEND_CODE = "action_send_code";
	/**
	 * Callers put the code to claim under this key when starting the service.
	 */
	public static final String BUNDLE_CLAIM_CODE = "bundle_claim_code";
	public static final String BUNDLE_CLAIM_CODE_MODEL = "bundle_claim_code_model";

	public SendCodeService() {
		super("SendCodeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String userId = AccountHelper.getUserID();
		// getStringExtra yields null when the extra is absent, and that null is passed on to the
		// data provider unchanged.
		String code = intent.getStringExtra(BUNDLE_CLAIM_CODE);
		callSendCode(userId, code);
	}

	private void callSendCode(String userId, String claimCode) {
		// Throws ClassCastException unless the application object implements
		// McdonaldsDataProvider.
		CampaignDataProvider dataProvider = ((McdonaldsDataProvider) getApplicationContext()).getCampaignDataProvider();

		try {
			dataProvider.campaignFortyYearClaimCode(userId, claimCode, this, new DataProviderListener<SendCodeResponse>() {
				@Override
				public void onSuccess(SendCodeResponse result) {
					sendResult(result);
				}

				@Override
				public void onFail(DataProviderError error) {
					sendResult(null);
				}
			});
		}
		catch (ServiceException e) {
			// On ServiceException a null model is broadcast, as in onFail.
			e.printStackTrace();
			sendResult(null);
		}
	}

	private void sendResult(SendCodeResponse model) {
		Intent intent = new Intent(ACTION_SEND_CODE);
		intent.putExtra(BUNDLE_CLAIM_CODE_MODEL, model);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
