/*
 * Serves voucher, scanned-code and push-registration calls against endpoints whose configured
 * provider is "exait". Each method looks up a named URL in the configuration and throws
 * MissingDataException when the provider differs. Otherwise it fills arguments, always including
 * os=android, and enqueues a Volley request on the shared queue carrying the caller's tag. Caller
 * listeners are wrapped in VolleyResponseListener or CachedVolleyResponseListener. In most methods
 * that wrapper serves as both success and error listener. voucherActivation instead routes errors
 * through a retrying listener.
 */
package mcdonalds.dataprovider.dataprovider.feature.offer;

import android.content.Context;
import android.location.Location;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.dataprovider.base.CachedAndDataProviderListener;
import mcdonalds.dataprovider.base.CachedResponse;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.CachedVolleyResponseListener;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.request.exait.ClaimScannedCodeRequest;
import mcdonalds.dataprovider.request.exait.GCMRegisterRequest;
import mcdonalds.dataprovider.request.exait.VoucherRequest;
import mcdonalds.dataprovider.request.exait.voucher.VoucherActivateRequest;
import mcdonalds.dataprovider.request.exait.voucher.VoucherClaimRequest;
import mcdonalds.dataprovider.request.exait.voucher.VoucherOfflineClaimHandler;
import mcdonalds.model.ocrscanner.ClaimCodeResponse;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.voucherwallet.Voucher;

public class ExaitOffersDataProviderImpl implements OffersDataProvider {
    /**
     * Sent as the os value on every request here, as a URL argument or inside the GCM body.
     */
    public static final String ANDROID_PLATFORM_NAME = "android";

    /**
     * Used for both lat and long when claimVoucher receives no location.
     */
    protected static final String ERROR_LOCATION = "0.000000";
    private final Context mContext;
    private final RequestQueue mQueue;
    private final McdonaldsConfiguration mConfiguration;

    public ExaitOffersDataProviderImpl(Context context, McdonaldsConfiguration configuration, RequestQueue queue) {
        mQueue = queue;
        mContext = context;
        mConfiguration = configuration;
    }

    @Override
    public void cancelRequests(Object tag) {
        // Cancels every queued request built with this tag. Each method here passes the caller's
        // tag into its request.
        mQueue.cancelAll(tag);
    }

    /**
     * The id parameter goes into the "id" argument and promotionId into "oid". A failed activation
     * is re-sent before the caller hears of the error.
     */
    @Override
    public void voucherActivation(final String id, String promotionId, Object tag, final DataProviderListener<SimpleResponse> listener) throws ServiceException {
        final VolleyResponseListener<SimpleResponse> responseListener = new VolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_ACTIVATE_OFFER");
        if (url.getProvider().equals("exait")) {
            final McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
            argUrl.setArg("id", id);
            argUrl.setArg("oid", promotionId);
            argUrl.setArg("os", ANDROID_PLATFORM_NAME);

            // The counter lives in this listener instance, which is passed as the error listener
            // of each re-sent request, so the count carries across attempts. Trace: failure one
            // moves the count 0→1 and re-sends, failure two moves it 1→2 and re-sends, failure
            // three sees 2 and forwards the error. That makes at most three attempts.
            Response.ErrorListener retryListener = new Response.ErrorListener() {
                private int VoucherRetryCount = 0;
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (VoucherRetryCount < 2) {
                        VoucherRetryCount++;
                        final VoucherActivateRequest req = new VoucherActivateRequest(argUrl.toString(), responseListener, this, tag);
                        mQueue.add(req);
                    }
                    else
                    {
                        responseListener.onErrorResponse(volleyError);
                    }
                }
            };

            // The first attempt uses responseListener for success and retryListener for errors, so
            // only the final failure reaches the caller.
            final VoucherActivateRequest request = new VoucherActivateRequest(argUrl.toString(), responseListener, retryListener, tag);
            mQueue.add(request);

        } else {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }


    }

    /**
     * Results go through CachedVolleyResponseListener, and the request also receives a
     * ResponseSaver and an offline-claim handler for this user.
     */
    @Override
    public void getVouchers(final String userId, Object tag, final CachedAndDataProviderListener<CachedResponse<List<Voucher>>> listener) throws MissingDataException {
        final CachedVolleyResponseListener<CachedResponse<List<Voucher>>> responseListener = new CachedVolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_VOUCHERS");
        if (url.getProvider().equals("exait")) {
            // The saver is built from the configured URL text, not from argUrl, so the user id and
            // os arguments are not part of what it receives.
            final ResponseSaver resSaver = new ResponseSaver(mContext, url.toString());
            // No promotion id is given here, unlike in claimVoucher.
            final VoucherOfflineClaimHandler voucherOfflineClaimHandler = new VoucherOfflineClaimHandler(mContext, userId, null);

            final McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
            // A null userId leaves the "id" argument unset rather than sending an empty value.
            if (userId != null) argUrl.setArg("id", userId);
            argUrl.setArg("os", ANDROID_PLATFORM_NAME);
            final VoucherRequest request = new VoucherRequest(argUrl.toString(), resSaver, voucherOfflineClaimHandler, responseListener, responseListener, tag);
            mQueue.add(request);

        } else {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }

    }

    @Override
    public void claimVoucher(String userId, String promotionId, Location location, Object tag, DataProviderListener<SimpleResponse> listener) throws ServiceException {
        final VolleyResponseListener<SimpleResponse> responseListener = new VolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_VOUCHER_CLAIM");
        if (url.getProvider().equals("exait")) {
            final VoucherOfflineClaimHandler voucherOfflineClaimHandler = new VoucherOfflineClaimHandler(mContext, userId, promotionId);
            final McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
            argUrl.setArg("id", userId);
            argUrl.setArg("oid", promotionId);
            argUrl.setArg("os", ANDROID_PLATFORM_NAME);
            // Without a location, both coordinates become ERROR_LOCATION. Otherwise each double is
            // turned into text by string concatenation, e.g. latitude 59.33 becomes "59.33".
            if (null != location) {
                argUrl.setArg("lat", "" + location.getLatitude());
                argUrl.setArg("long", "" + location.getLongitude());
            } else {
                argUrl.setArg("lat", ERROR_LOCATION);
                argUrl.setArg("long", ERROR_LOCATION);
            }

            // The offline-claim handler here carries both the user id and the promotion id being
            // claimed.
            final VoucherClaimRequest request = new VoucherClaimRequest(argUrl.toString(), voucherOfflineClaimHandler, responseListener, responseListener, tag);
            mQueue.add(request);

        } else {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }

    }

    /**
     * This endpoint uses different argument names from the voucher calls: mcdId, promotionId and
     * code.
     */
    @Override
    public void claimScannedCode(String userId, String promotionId, String code, Object tag, DataProviderListener<ClaimCodeResponse> listener) throws ServiceException {
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_VALIDATE_SCAN_CODE");
        final VolleyResponseListener<ClaimCodeResponse> responseListener = new VolleyResponseListener<>(listener);
        if (url.getProvider().equals("exait")) {
            final McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
            argUrl.setArg("mcdId", userId);
            argUrl.setArg("promotionId", promotionId);
            argUrl.setArg("code", code);
            argUrl.setArg("os", ANDROID_PLATFORM_NAME);
            final ClaimScannedCodeRequest request = new ClaimScannedCodeRequest(argUrl.toString(), null, responseListener, responseListener, tag);
            mQueue.add(request);

        } else {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }

    }

    /**
     * Uses the configured URL unchanged and sends the values as a form body. For example, gcmId
     * "abc" and userId "42" give "devicetoken=abc&os=android&id=42".
     */
    @Override
    public void registerGCM(String gcmId, String userId, Object tag, DataProviderListener<SimpleResponse> listener) throws ServiceException {
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_REGISTER_GCM");
        final VolleyResponseListener<SimpleResponse> responseListener = new VolleyResponseListener<>(listener);

        if (url.getProvider().equals("exait")) {
            final String reqBody = "devicetoken=" + gcmId + "&os=" + ANDROID_PLATFORM_NAME + "&id=" + userId;
            final GCMRegisterRequest request = new GCMRegisterRequest(url.toString(), reqBody, responseListener, responseListener, tag);
            mQueue.add(request);

        } else {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }

    }
}
