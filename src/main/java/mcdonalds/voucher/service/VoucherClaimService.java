/*
 * Claims a voucher for a given user, optionally with the location where it was claimed, as a
 * background request whose reply is not used. onHandleIntent pulls the voucher id, user id and
 * location from the intent extras and hands them to callVoucherClaim, which sends the claim
 * through the application's offers data provider.
 */
package mcdonalds.voucher.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.model.simpleresponse.SimpleResponse;

public class VoucherClaimService extends IntentService {

    public static final String BUNDLE_VOUCHER_ID ="bundle_voucher_id";
    public static final String BUNDLE_USER_ID ="bundle_user_id";
    public static final String BUNDLE_CLAIMED_LOCATION ="bundle_claimed_location";

    public VoucherClaimService() {
        super(VoucherClaimService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        String voucherId = intent.getStringExtra(BUNDLE_VOUCHER_ID);
        String userId = intent.getStringExtra(BUNDLE_USER_ID);
        // The location is optional; when the extra is absent it is null and is passed through to
        // the claim as null.
        Location claimedLocation = intent.getParcelableExtra(BUNDLE_CLAIMED_LOCATION);

        // Unlike the location, both ids are required: a missing one throws here before any request
        // is made.
        if (voucherId == null || userId == null) {
            throw new IllegalArgumentException("Voucher id or user id is missing to claim the voucher");
        }

        callVoucherClaim(voucherId, userId, claimedLocation);

    }

    private void callVoucherClaim(final String voucherId, final String userId, final Location claimedLocation) {
        OffersDataProvider offersDataProvider = ((McdonaldsDataProvider) getApplicationContext()).getOffersDataProvider();
        try {
            // Both callbacks are empty, so neither success nor failure of the claim is reported
            // back to anyone.
            offersDataProvider.claimVoucher(userId, voucherId, claimedLocation, this, new DataProviderListener<SimpleResponse>() {
                @Override
                public void onSuccess(final SimpleResponse response) {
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
