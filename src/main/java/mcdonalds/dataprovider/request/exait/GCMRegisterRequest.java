/*
 * Sends a registration body with a POST and maps the JSON reply into a SimpleResponse for the
 * listener. Charset and error handling follow the same steps as the other SimpleResponse requests.
 */
package mcdonalds.dataprovider.request.exait;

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

public class GCMRegisterRequest extends JsonRequest<SimpleResponse> {

    public GCMRegisterRequest(String url, String reqBody,
            Response.Listener<SimpleResponse> listener, Response.ErrorListener errorListener, Object tag) {
        // reqBody is the complete JSON payload and is sent as given.
        super(Method.POST, url, reqBody, listener, errorListener);
        setTag(tag);
    }

    @Override
    protected Response<SimpleResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        SimpleResponse parsedResponse;
        // The charset is resolved before the try because parseCharset throws no checked exception;
        // only decoding and parsing need the catches.
        String charSet = HttpHeaderParser.parseCharset(networkResponse.headers);
        // Treat the default charset as UTF-8
        if (charSet.equals("ISO-8859-1")) {
            charSet = "UTF-8";
        }
        try {
            String result = new String(networkResponse.data, charSet);
            parsedResponse = parseResult(result);
        }
        catch (UnsupportedEncodingException e1) {
            return Response.error(new ParseError(e1));
        }
        catch (ParseError e2) {
            // The ParseError from parseResult is wrapped in another ParseError, so the Jackson
            // exception sits two causes deep.
            return Response.error(new ParseError(e2));
        }
        Response<SimpleResponse> response = Response.success(parsedResponse,
                HttpHeaderParser.parseCacheHeaders(networkResponse));
        return response;
    }

    private SimpleResponse parseResult(String result) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        // A new mapper is created on each call, and unquoted field names are allowed. Any read
        // failure becomes a ParseError that keeps the original cause.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        SimpleResponse parsedResponse;
        try {
            parsedResponse = mapper.readValue(result, SimpleResponse.class);
        }
        catch (JsonParseException e1) {
            throw new ParseError(e1);
        }
        catch (JsonMappingException e1) {
            throw new ParseError(e1);
        }
        catch (IOException e1) {
            throw new ParseError(e1);
        }
        return parsedResponse;
    }
}
