/*
 * Sends a signed GET and turns the JSON body into a TrackResponse. The constructor lets the base
 * class store the tag and the session key header, then adds a signature built from the
 * configuration, the method name and the URL extension, and sets the session key once more. When
 * Volley delivers the reply, parseNetworkResponse decodes the bytes to text and hands it to
 * parseResult for Jackson mapping. Encoding and mapping failures both reach the error listener as
 * a ParseError.
 */
package mcdonalds.dataprovider.request.express;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;
import mcdonalds.dataprovider.request.express.feed.account.TrackResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This class is used for processing enumerate track request.
 */

public class EnumerateTrackRequest extends ExpressBasicRequest<TrackResponse> {

    /**
     * Creates a new request
     * @param tag tag of the request
     * @param url URL to fetch the JSON at
     * @param listener listener to receive the response
     * @param errorListener listener to receive error or potential response
     * @param urlExtension extension of base url to be signed
     * @param dpSessionKey session key in the header
     * @param mConfiguration configuration to read signature key form
     */
    public EnumerateTrackRequest(Object tag, String url, Response.Listener<TrackResponse> listener, Response.ErrorListener errorListener, String urlExtension, String dpSessionKey, McdonaldsConfiguration mConfiguration) {
        super(Method.GET, url, null, listener, errorListener, tag, dpSessionKey);
        Log.d("McdTest", "requst create");
        // The signature is computed from the literal "GET" and urlExtension, not from url, so the
        // two must describe the same request for the signature to match what is sent.
        addHeader(SIGNATURE_HEADER, ExpressDataProviderHelper.getSignature(mConfiguration, "GET", urlExtension));
        // HashMap.put replaces the value the base constructor already stored under this key, so
        // the header is sent once; when dpSessionKey is null this call stores a null value under
        // the key.
        addHeader(SESSION_KEY_HEADER, dpSessionKey);
        Log.d("McdTest", "request created");
    }

    @Override
    protected Response<TrackResponse> parseNetworkResponse(NetworkResponse response) {
        Log.d("McdTest", " got parse network enumera ");

        Log.d("McdTest", "enumera " + response.data.toString());
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when Content-Type names no charset,
            // so this branch decodes both those bodies and any that name ISO-8859-1 outright as
            // UTF-8.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            if (charset.equals("ISO-8859-1")) {
                charset = "UTF-8";
            }
            String jsonString = new String(response.data, charset);
            TrackResponse searchResult = parseResult(jsonString);
            // The cache entry is derived from the response headers, so Volley caches the parsed
            // result as those headers allow.
            return Response.success(searchResult, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Either failure ends here, so the listener gets a TrackResponse or the error listener
            // gets a ParseError, never both.
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Parser method that parses json string and converts it to the result object
     * 
     * @param jsonString string to be parsed
     * @return Result object
     * @throws ParseError
     */
    private TrackResponse parseResult(String jsonString) throws ParseError {
        // A new mapper is built on every parse, and it accepts field names written without quotes
        // as well as normal JSON.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        TrackResponse searchResult;
        // Syntax errors, type mismatches and I/O failures from Jackson are all rethrown as
        // ParseError, so parseNetworkResponse handles a single exception type.
        try {
            searchResult = mapper.readValue(jsonString, TrackResponse.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }
        return searchResult;
    }

}
