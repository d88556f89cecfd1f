/*
 * Activates one voucher for the signed-in user in the background and, when asked, opens its detail
 * screen afterwards. Callers start it with an intent carrying the voucher id and an open-after
 * flag; onHandleIntent reads both and passes them to activateVoucherCall, which sends the
 * activation request through the application's offers data provider. Only a successful reply that
 * names an action leads to the detail screen.
 */
package mcdonalds.voucher.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.voucher.activity.VoucherDetailActivity;

public class ActivateVoucherService extends IntentService {

    public static final String BUNDLE_ACTIVATE_VOUCHER_ID = "bundle_activate_voucher_id";
    public static final String BUNDLE_OPEN_VOUCHER_AFTER = "bundle_open_voucher_after";

    public ActivateVoucherService() {
        super(ActivateVoucherService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A missing id extra yields null, which is passed on unchanged; the open flag defaults to
        // false, so the detail screen stays closed unless the caller asks for it.
        String voucherId = intent.getStringExtra(BUNDLE_ACTIVATE_VOUCHER_ID);
        boolean openVoucherAfter = intent.getBooleanExtra(BUNDLE_OPEN_VOUCHER_AFTER, false);
        activateVoucherCall(voucherId, openVoucherAfter);
    }

    private void activateVoucherCall(final String voucherId, final boolean openVoucherAfter) {
        // The application object must implement McdonaldsDataProvider, or this cast throws.
        OffersDataProvider offersDataProvider = ((McdonaldsDataProvider) getApplicationContext()).getOffersDataProvider();
        try {
            // The user id comes from AccountHelper, not from the intent, and the service itself is
            // passed as the request owner.
            offersDataProvider.voucherActivation(AccountHelper.getUserID(), voucherId, this, new DataProviderListener<SimpleResponse>() {
                @Override
                public void onSuccess(final SimpleResponse response) {

                    // All three must hold: the server said ok, the caller set the flag, and the
                    // reply carries a non-empty action.
                    if (response.getOk() && openVoucherAfter && !TextUtils.isEmpty(response.getAction())) {
                        Intent detailIntent = new Intent(getApplicationContext(), VoucherDetailActivity.class);
                        // The reply's action string, not the requested voucher id, becomes the id
                        // the detail screen opens.
                        detailIntent.putExtra("extra_voucher_id", response.getAction());
                        try {
                            // Request code 0 means every call with an equivalent intent maps to the
                            // same PendingIntent; its extras are replaced on each call.
                            PendingIntent.getActivity(getApplicationContext(), 0, detailIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFail(final DataProviderError dataProviderError) {
                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }
}
