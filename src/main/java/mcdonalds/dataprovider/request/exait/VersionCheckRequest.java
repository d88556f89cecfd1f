/*
 * Fetches version information with a GET and maps the JSON body straight onto VersionCheck with
 * Jackson, with no stored copy and no fallback. Decoding the body, parsing it and building the
 * Volley cache entry from the response headers follow the same steps as the other requests here.
 * Any decoding or parsing failure reaches the error listener as a ParseError.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.version.VersionCheck;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class VersionCheckRequest extends JsonRequest<VersionCheck> {

    public VersionCheckRequest(String url, Response.Listener<VersionCheck> listener,
                              Response.ErrorListener errorListener, Object tag) {

        super(Method.GET, url, null, listener, errorListener);

        setTag(tag);

    }

    @Override
    protected Response<VersionCheck> parseNetworkResponse(final NetworkResponse networkResponse) {
        try {
            // We will only support the UTF-8 charset.
            String charSet = HttpHeaderParser.parseCharset(networkResponse.headers);
            // Volley reports ISO-8859-1 when the Content-Type has no charset, so that default is
            // decoded as UTF-8 as well.
            if (charSet.equals("ISO-8859-1")) {
                charSet = "UTF-8";
            }

            final String resultBody = new String(networkResponse.data, charSet);
            final VersionCheck parsedResult = parseResult(resultBody);

            // The cache entry is derived from the response headers, so Volley's own cache decides
            // how long a version result is reused.
            return Response.success(parsedResult,
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException error) {
            return Response.error(new ParseError(error));
        } catch (ParseError error) {
            return Response.error(new ParseError(error));
        }
    }

    /**
     *
     * @param result the json result string.
     * @return the parsed version check.
     */
    private VersionCheck parseResult(final String result) throws ParseError {
        final VersionCheck parsedResult;

        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        try {
            // Deserialises directly into the model type, so the result is null only when the body
            // is the JSON literal null.
            parsedResult = objectMapper.readValue(result, VersionCheck.class);
        } catch (final JsonParseException e) {
            throw new ParseError(e);
        } catch (final JsonMappingException e) {
            throw new ParseError(e);
        } catch (final IOException e) {
            throw new ParseError(e);
        }

        return parsedResult;
    }
}
