/*
 * Serves the voucher wallet from the VMob SDK: activating and redeeming offers, listing vouchers,
 * and turning scanned codes into points. Listing vouchers first replays the last saved list to the
 * cached callback. It then chains two SDK calls, loyalty cards and then offer search. The results
 * are merged, sorted by weight and stripped of vouchers claimed offline, then saved as JSON and
 * reported. Each SDK call fetches its access token from the helper at call time, and every result
 * reaches the caller only through the listener it passed in.
 */
package mcdonalds.dataprovider.dataprovider.feature.offer;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.consumer.CreatePointsResponse;
import co.braviria.sdk.model.consumer.LoyaltyCard;
import co.braviria.sdk.model.consumer.RedeemedOffer;
import co.braviria.sdk.model.offer.Offer;
import co.braviria.sdk.model.offer.OfferSearchCriteria;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.apegroup.core.exceptions.ServiceException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mcdonalds.dataprovider.base.CachedAndDataProviderListener;
import mcdonalds.dataprovider.base.CachedResponse;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.CachedVolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.OfflineVoucherHelper;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobIntegrationHelper;
import mcdonalds.dataprovider.request.exait.voucher.VoucherOfflineClaimHandler;
import mcdonalds.model.ocrscanner.ClaimCodeResponse;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.voucherwallet.Voucher;

public class VMobOffersDataProviderImpl implements OffersDataProvider {

    public static final String ANDROID_PLATFORM_NAME = "android";
    private final RequestQueue mQueue;
    private final Context mContext;
    private final McdonaldsConfiguration mConfiguration;

    /**
     * One SDK instance, built from the context, is shared by every call below; cancelRequests only
     * cancels the Volley queue, so it does not reach calls made through this instance.
     */
    private final VMob mVMob;

    public VMobOffersDataProviderImpl(final Context context, final McdonaldsConfiguration configuration, RequestQueue queue) {
        mQueue = queue;
        mContext = context;
        mConfiguration = configuration;
        mVMob = new VMob(mContext);
    }

    @Override
    public void cancelRequests(final Object tag) {
        mQueue.cancelAll(tag);
    }

    @Override
    public void voucherActivation(String voucherId, final String trackId,
                                  Object tag, final DataProviderListener<SimpleResponse> listener) throws ServiceException {
        // Integer.valueOf throws NumberFormatException before any SDK call if trackId is not a
        // decimal integer.
        mVMob.consumer.activateOffer(VMobDataProviderHelper.getVmobAccessToken(mContext), null, Integer.valueOf(trackId), new VMob.VMobHandler<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The answer names the activated voucher as the wallet lists it: its promotion id,
                // the id of the offer's instance, which is the offer's id.
                SimpleResponse response = new SimpleResponse(true, trackId);
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(final VMobException e) {
                // Only the SDK's message reaches the listener; the exception object itself is not
                // passed on.
                listener.onFail(new DataProviderError(e.getMessage()));
            }
        });
    }

    @Override
    public void getVouchers(final String userId, final Object tag, final CachedAndDataProviderListener<CachedResponse<List<Voucher>>> listener) throws MissingDataException {

        // Wraps the caller's listener so that a saved list can be delivered through onCached
        // before the fresh result arrives.
        CachedVolleyResponseListener<CachedResponse<List<Voucher>>> responseListener = new CachedVolleyResponseListener<CachedResponse<List<Voucher>>>(listener);
        VoucherOfflineClaimHandler voucherOfflineClaimHandler = new VoucherOfflineClaimHandler(mContext, userId, null);
        // Runs synchronously before the SDK call, so a saved list, if there is one, reaches the
        // caller first; the fresh list from getOffers follows later through listener.onSuccess.
        handleCachedVouchers(voucherOfflineClaimHandler, responseListener);

        mVMob.offer.loyaltyCards(VMobDataProviderHelper.getVmobAccessToken(mContext), new VMob.VMobHandler<List<LoyaltyCard>>() {
            @Override
            public void onSuccess(List<LoyaltyCard> data) {
                ArrayList<Voucher> vouchers = getVouchersFromLoyaltyCards(data);
                // Offers are searched only after the loyalty-card call returns, so both lists are
                // merged in one place.
                getOffers(vouchers, userId, listener, responseListener);
            }

            private ArrayList<Voucher> getVouchersFromLoyaltyCards(List<LoyaltyCard> data) {
                ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
                for (LoyaltyCard vMobLoyaltyCard : data) {
                    ArrayList<mcdonalds.model.voucherwallet.LoyaltyCard> loyaltyCards = VMobIntegrationHelper.getLoyaltyCards(vMobLoyaltyCard);
                    vouchers.addAll(loyaltyCards);
                    // A card with zero instances triggers a background activation request; its
                    // vouchers are still added now, without waiting for that request.
                    if (vMobLoyaltyCard.getInstances().size() == 0) {
                        activateLoyaltyCard(vMobLoyaltyCard.getLoyaltyCardId());
                    }
                }
                return vouchers;
            }

            @Override
            public void onFailure(VMobException exception) {
                // A failed loyalty-card fetch is not reported as an error: offers are still
                // searched, with an empty card list.
                getOffers(new ArrayList<Voucher>(), userId, listener, responseListener);
            }
        });
    }

    /**
     * Both callbacks are empty, so neither success nor failure is reported to anyone, and the
     * voucher list being built does not wait for the result.
     */
    private void activateLoyaltyCard(int loyaltyCardId) {
        mVMob.consumer.activateLoyaltyCard(VMobDataProviderHelper.getVmobAccessToken(mContext), loyaltyCardId, new VMob.VMobHandler<Void>() {
            @Override
            public void onSuccess(Void data) {

            }

            @Override
            public void onFailure(VMobException exception) {

            }
        });
    }

    private void getOffers(final ArrayList<Voucher> loyaltyCardVouchers, final String userId, final CachedAndDataProviderListener<CachedResponse<List<Voucher>>> listener, final CachedVolleyResponseListener<CachedResponse<List<Voucher>>> responseListener) {
        mVMob.offer.searchOffers(VMobDataProviderHelper.getVmobAccessToken(mContext), new OfferSearchCriteria(), new VMob.VMobHandler<List<Offer>>() {
            @Override
            public void onSuccess(List<Offer> data) {
                ArrayList<Voucher> vouchers = convertOffersToVouchers(data);
                // Offers come first and loyalty-card vouchers are appended after them; this order
                // only shows for equal weights, because Collections.sort is stable.
                vouchers.addAll(loyaltyCardVouchers);

                VoucherOfflineClaimHandler voucherOfflineClaimHandler = new VoucherOfflineClaimHandler(mContext, userId, null);

                CachedResponse<List<Voucher>> result = new CachedResponse<List<Voucher>>();
                // Smallest weight first: weights 3, 1, 2 come out as 1, 2, 3, and two vouchers
                // with equal weight keep their merged order, offer before card.
                Collections.sort(vouchers, new VoucherComparator());

                // Claimed vouchers are removed before saving, so the JSON that
                // handleCachedVouchers later replays already lacks them.
                removeClaimedVouchers(voucherOfflineClaimHandler, vouchers);

                // The flag is true here and false for the replayed copy in handleCachedVouchers;
                // that flag is what tells the two deliveries apart.
                result.setResponse(vouchers, true);

                // Keyed by the same URL_VOUCHERS string that handleCachedVouchers reads, so this
                // save replaces the list replayed on the next getVouchers call.
                ResponseSaver responseSaver = new ResponseSaver(mContext, mConfiguration.getUrl("URL_VOUCHERS").toString());

                if (responseSaver != null) {
                    responseSaver.saveResponse((new Gson()).toJson(vouchers));
                }

                listener.onSuccess(result);
            }

            private ArrayList<Voucher> convertOffersToVouchers(List<Offer> data) {
                ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
                for (Offer offer : data) {
                    if (offer.getIsActive())
                        vouchers.add(VMobIntegrationHelper.getVoucher(offer));
                }
                return vouchers;
            }

            @Override
            public void onFailure(VMobException e) {
                // An offer-search failure fails the whole call even when loyalty cards loaded, and
                // those card vouchers are not delivered.
                e.printStackTrace();
                listener.onFail(new DataProviderError(e.getMessage()));
            }
        });
    }

    /**
     * Reads the last saved voucher JSON for URL_VOUCHERS. When that JSON is present and parses, it
     * removes vouchers claimed offline and hands the rest to onCached. With no saved JSON, or a
     * parse error, no cached callback is made at all.
     */
    private void handleCachedVouchers(VoucherOfflineClaimHandler voucherOfflineClaimHandler, CachedVolleyResponseListener<CachedResponse<List<Voucher>>> responseListener) {
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_VOUCHERS");
        ResponseSaver responseSaver = new ResponseSaver(mContext, url.toString());
        if (responseSaver != null) {
            String lastResponse = responseSaver.getLastResponse();


            if (lastResponse != null) {
                /* Try to use cached response with graceful fallback in the event
                 * that parsing fails.
                 */
                try {
                    List<Voucher> vouchers = OfflineVoucherHelper.parseVouchers(lastResponse);
                    // Vouchers claimed after the list was saved are still in the JSON, so they are
                    // filtered out again here.
                    List<Voucher> offlineVouchers = OfflineVoucherHelper.getOfflineClaimedVouchers(vouchers, voucherOfflineClaimHandler);
                    if (offlineVouchers != null) {
                        vouchers.removeAll(offlineVouchers);
                    }
                    CachedResponse<List<Voucher>> result = new CachedResponse<List<Voucher>>();
                    result.setResponse(vouchers, false);
                    responseListener.onCached(result);
                } catch (ParseError e) {
                    /* Corrupted cache, ignored; a successful fresh response
                     * overwrites the saved one.
                     */
                }
            }
        }
    }

    /**
     * Three helper steps run in this order: a first removal pass; then collecting the vouchers the
     * handler reports as claimed offline and removing them from the list; then passing that same
     * collection to claimOfflineClaimedVouchers.
     */
    private void removeClaimedVouchers(VoucherOfflineClaimHandler voucherOfflineClaimHandler, ArrayList<Voucher> vouchers) {
        OfflineVoucherHelper.removeOfflineClaimedVouchers(vouchers, voucherOfflineClaimHandler);

        List<Voucher> offlineClaimedVouchers = OfflineVoucherHelper.getOfflineClaimedVouchers(vouchers, voucherOfflineClaimHandler);
        if (offlineClaimedVouchers != null) {
            vouchers.removeAll(offlineClaimedVouchers);
        }
        OfflineVoucherHelper.claimOfflineClaimedVouchers(offlineClaimedVouchers, voucherOfflineClaimHandler);
    }

    /**
     * Orders vouchers by weight, smallest first, comparing the values as Integer objects.
     */
    public class VoucherComparator implements Comparator<Voucher> {

        @Override
        public int compare(Voucher lhs, Voucher rhs) {
            return Integer.valueOf(lhs.getWeight()).compareTo(Integer.valueOf(rhs.getWeight()));
        }
    }

    @Override
    public void claimVoucher(final String voucherId, final String trackId, Location location, Object tag, final DataProviderListener<SimpleResponse> listener) throws ServiceException {

        // trackId must parse as an integer, otherwise NumberFormatException is thrown before the
        // SDK is called.
        mVMob.consumer.redeemOffer(VMobDataProviderHelper.getVmobAccessToken(mContext), Integer.valueOf(trackId), new VMob.VMobHandler<RedeemedOffer>() {
            @Override
            public void onSuccess(RedeemedOffer offer) {
                // The success response carries "ok" rather than an id, unlike voucherActivation,
                // which returns trackId.
                SimpleResponse response = new SimpleResponse(true, "ok");

                // Built from this voucher id and track id, whereas getVouchers builds its handlers
                // from the user id.
                VoucherOfflineClaimHandler voucherOfflineClaimHandler = new VoucherOfflineClaimHandler(mContext, voucherId, trackId);
                voucherOfflineClaimHandler.offlineClaimTempSavedVoucherId();

                listener.onSuccess(response);
            }

            @Override
            public void onFailure(final VMobException e) {

                // The failure path runs the same offline-claim step as success, so a voucher whose
                // redeem failed still goes through it before the listener hears of the failure.
                VoucherOfflineClaimHandler voucherOfflineClaimHandler = new VoucherOfflineClaimHandler(mContext, voucherId, trackId);
                voucherOfflineClaimHandler.offlineClaimTempSavedVoucherId();

                listener.onFail(new DataProviderError(e.getMessage()));
            }
        });
    }

    @Override
    public void registerGCM(final String GCMID, final String userId, Object tag, final DataProviderListener<SimpleResponse> listener) throws ServiceException {
    }


    @Override
    public void claimScannedCode(final String trackId, final String merchantId, final String scannedCode, Object tag, final DataProviderListener<ClaimCodeResponse> listener) throws ServiceException {
        // Points are the two characters at indexes 19 and 20 of the code, read as a decimal
        // number; if they are "05", points is 5. A code shorter than 21 characters throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException, both before
        // any SDK call.
        int points = Integer.parseInt(scannedCode.substring(19, 21));
        Log.d("VMobOffersDataProviderImpl", "numbers of points: " + points);
        createPoints(merchantId, points, scannedCode, listener);

    }

    private void createPoints(String merchantId, int points, String scannedCode, final DataProviderListener<ClaimCodeResponse> listener) {
        // merchantId must parse as an integer; the full scanned code is sent along with the
        // points, and both boolean arguments are true.
        mVMob.consumer.createPoints(VMobDataProviderHelper.getVmobAccessToken(mContext), Integer.valueOf(merchantId), points, scannedCode, true, true, new VMob.VMobHandler<CreatePointsResponse>() {
            @Override
            public void onSuccess(CreatePointsResponse createPointsResponse) {
                ClaimCodeResponse response = VMobIntegrationHelper.getClaimCodeResponse(createPointsResponse);
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(final VMobException e) {
                listener.onFail(new DataProviderError(e.getMessage()));
            }
        });
    }

}
