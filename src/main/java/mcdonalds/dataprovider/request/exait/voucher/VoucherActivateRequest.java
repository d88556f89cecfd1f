/*
 * Volley request that sends a POST with no body to the given path and turns the reply into a
 * SimpleResponse. Volley calls parseNetworkResponse, which decodes the bytes and hands the text to
 * parseResult for Jackson mapping. It returns either a success carrying cache headers, delivered
 * to the response listener, or a ParseError, delivered to the error listener.
 */
package mcdonalds.dataprovider.request.exait.voucher;

import android.util.Log;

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

public class VoucherActivateRequest extends JsonRequest<SimpleResponse> {

    public VoucherActivateRequest(String path,
                                  Response.Listener<SimpleResponse> response,
                                  Response.ErrorListener listener,
                                  Object tag) {
        // The null third argument means no request body is written.
        super(Method.POST, path, null, response, listener);
        // The tag lets the caller cancel this request through the queue by tag.
        this.setTag(tag);
    }

    @Override
    protected Response<SimpleResponse> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        // Volley's HttpHeaderParser falls back to ISO-8859-1 when Content-Type names no charset,
        // so this swap makes UTF-8 the default; a header that names ISO-8859-1 explicitly is also
        // read as UTF-8.
        if (charset.equals("ISO-8859-1")) {
            charset = "UTF-8";
        }

        SimpleResponse result;
        try {
            String resultBody = new String(response.data, charset);
            Log.d("Mcd", "result body" + resultBody);
            result = parseResult(resultBody);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError parseError) {
            Log.d("Mcd", "parse error herere");
            return Response.error(new ParseError(parseError));
        }

        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    private SimpleResponse parseResult(String response) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        // Accepts replies with unquoted field names, such as {status: 1}.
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
