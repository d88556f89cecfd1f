/*
 * Fetches vouchers with a GET, parses them through OfflineVoucherHelper and reconciles them with
 * vouchers claimed offline through a VoucherOfflineClaimHandler. When a ResponseSaver holds an
 * earlier body, the constructor parses it, drops the offline-claimed entries and passes the list
 * to the listener's onCached with the new-response flag false. On the network path the body is
 * parsed, then saved, offline claims are then removed and subtracted, and the saver's return
 * value becomes the flag.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import mcdonalds.dataprovider.base.CachedResponse;
import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.base.helper.CachedVolleyResponseListener;
import mcdonalds.dataprovider.dataprovider.helper.OfflineVoucherHelper;
import mcdonalds.dataprovider.request.exait.voucher.VoucherOfflineClaimHandler;
import mcdonalds.model.voucherwallet.Voucher;

public class VoucherRequest extends JsonRequest<CachedResponse<List<Voucher>>> {

    private static final String CONTROL_TYPE_SLIDER = "slider";
    private static final String CONTROL_TYPE_COUNTDOWN_SLIDER = "dayCountdownSlider";
    private static final String CONTROL_TYPE_SMALL_BUTTON = "smallButton";

    private ResponseSaver mResponseSaver;
    /**
     * Shared by both paths. Every OfflineVoucherHelper call in the constructor and in
     * parseNetworkResponse receives it.
     */
    private VoucherOfflineClaimHandler mOfflineClaim;

    public VoucherRequest(String url, ResponseSaver responseSaver, VoucherOfflineClaimHandler offlineClaim,
            Response.Listener<CachedResponse<List<Voucher>>> listener, Response.ErrorListener errorListener, Object tag) {

        super(Method.GET, url, null, listener, errorListener);

        mResponseSaver = responseSaver;
        mOfflineClaim = offlineClaim;
        setTag(tag);

        if (mResponseSaver != null) {
            final String lastResponse = mResponseSaver.getLastResponse();

            // Does the response exist?
            if (lastResponse != null) {
                try {

                    final List<Voucher> vouchers = OfflineVoucherHelper
                            .parseResult(lastResponse);

                    final List<Voucher> offlineVouchers = OfflineVoucherHelper
                            .getOfflineClaimedVouchers(vouchers, mOfflineClaim);

                    if (offlineVouchers != null) {
                        // removeAll compares with Voucher.equals, so entries are dropped by
                        // equality, not identity.
                        vouchers.removeAll(offlineVouchers);
                    }

                    // The stored list goes to onCached rather than onResponse. The listener must
                    // therefore implement CachedVolleyResponseListener whenever a stored body
                    // exists, otherwise the cast throws ClassCastException inside the constructor.
                    final CachedResponse<List<Voucher>> result =
                            new CachedResponse<List<Voucher>>();
                    result.setResponse(vouchers, false);

                    ((CachedVolleyResponseListener) listener).onCached(result);
                } catch (ParseError error) {
                    deliverError(new ParseError(error));
                }
            }
        }
    }

    @Override
    protected Response<CachedResponse<List<Voucher>>> parseNetworkResponse(NetworkResponse response) {
        try {
            // We will only support the UTF-8 charset.
            String charSet = HttpHeaderParser.parseCharset(response.headers);
            if (charSet.equals("ISO-8859-1")) {
                charSet = "UTF-8";
            }

            final String resultBody = new String(response.data, charSet);
            List<Voucher> parsedResult;
            final CachedResponse<List<Voucher>> result = new CachedResponse<List<Voucher>>();

            boolean isNewResponse = true;

            parsedResult = OfflineVoucherHelper.parseResult(resultBody);

            if (mResponseSaver != null) {
                // Saving follows parsing, so a body that fails to parse never replaces the stored
                // one.
                isNewResponse = mResponseSaver.saveResponse(resultBody);
            }

            // Order matters. The helper is first asked to remove, then the remaining
            // offline-claimed vouchers are looked up, subtracted from the list and handed to
            // claimOfflineClaimedVouchers. A null lookup result skips only the subtraction.
            OfflineVoucherHelper.removeOfflineClaimedVouchers(parsedResult, mOfflineClaim);

            final List<Voucher> offlineVouchers = OfflineVoucherHelper.getOfflineClaimedVouchers(
                    parsedResult, mOfflineClaim);

            if (offlineVouchers != null) {
                parsedResult.removeAll(offlineVouchers);
            }

            OfflineVoucherHelper.claimOfflineClaimedVouchers(offlineVouchers, mOfflineClaim);

            result.setResponse(parsedResult, isNewResponse);

            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException error) {
            return Response.error(new ParseError(error));
        } catch (ParseError error) {
            // Parsing failed, return that error.
            return Response.error(new ParseError(error));
        }
    }
}
