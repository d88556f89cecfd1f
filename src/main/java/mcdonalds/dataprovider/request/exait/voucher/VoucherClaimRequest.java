/*
 * Volley POST request with no body that claims a voucher and maps the reply to a SimpleResponse,
 * decoding and parsing the same way as VoucherActivateRequest. Building it has a side effect: the
 * handler's temporarily saved voucher ID is recorded as offline-claimed before the request is even
 * queued, so the caller must set that ID on the handler first.
 */
package mcdonalds.dataprovider.request.exait.voucher;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.simpleresponse.SimpleResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class VoucherClaimRequest extends JsonRequest<SimpleResponse> {

    /**
     * Kept only so the constructor can record the claim; nothing else in this class reads it.
     */
    private VoucherOfflineClaimHandler mVoucherOfflineClaimHandler;

    public VoucherClaimRequest(String url,
                               VoucherOfflineClaimHandler voucherOfflineClaimHandler,
                               Response.Listener<SimpleResponse> listener,
                               Response.ErrorListener errorListener,
                               Object tag) {
        super(Method.POST, url, null, listener, errorListener);
        this.setTag(tag);
        mVoucherOfflineClaimHandler = voucherOfflineClaimHandler;
        // Runs on construction, not on a response, so the mark stays in preferences whether or not
        // the request later succeeds; a null temp ID records nothing.
        mVoucherOfflineClaimHandler.offlineClaimTempSavedVoucherId();
    }

    @Override
    protected Response<SimpleResponse> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        // With no charset in the headers Volley reports ISO-8859-1, so the body is decoded as
        // UTF-8 instead.
        if (charset.equals("ISO-8859-1")) {
            charset = "UTF-8";
        }
        SimpleResponse result;
        try {
            String resultBody = new String(response.data, charset);
            result = parseResult(resultBody);

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError parseError) {
            // Both failure kinds end up as a ParseError for the error listener.
            return Response.error(new ParseError(parseError));
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    private SimpleResponse parseResult(String response) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        try {
            SimpleResponse parsedResponse = mapper.readValue(response,
                    SimpleResponse.class);
            return parsedResponse;
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }
    }
}
