/*
 * Fetches social connection data with a signed GET and maps the JSON reply into
 * GetSocialConnectionResponse. The constructor relies on the base class for the tag and session
 * key, then adds the signature built from the configuration and URL extension, and sets the
 * session key once more. Volley later calls parseNetworkResponse, which decodes the bytes and
 * delegates to parseResult. Encoding and Jackson failures both end up as a ParseError on the error
 * listener.
 */
package mcdonalds.dataprovider.request.express;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;
import mcdonalds.dataprovider.request.express.feed.account.GetSocialConnectionResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class GetFacebookDataRequest extends ExpressBasicRequest<GetSocialConnectionResponse> {

    public GetFacebookDataRequest(String url, Response.Listener<GetSocialConnectionResponse> listener, Response.ErrorListener errorListener, Object tag,
                              String urlExtension, String sessionKey, McdonaldsConfiguration mConfiguration) {
        super(Method.GET, url, null, listener, errorListener, tag, sessionKey);
        // Signed over the literal "GET" and urlExtension, not over the full url.
        addHeader(SIGNATURE_HEADER, ExpressDataProviderHelper.getSignature(mConfiguration, "GET", urlExtension));
        // Replaces the value the base constructor stored under the same key, so the header is sent
        // once; a null sessionKey is stored as a null value here.
        addHeader(SESSION_KEY_HEADER, sessionKey);
    }


    @Override
    protected Response<GetSocialConnectionResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            // Volley reports ISO-8859-1 when no charset is declared, so those bodies, and any that
            // name ISO-8859-1, are read as UTF-8.
            if (charset.equals("ISO-8859-1")) {
                charset = "UTF-8";
            }
            String jsonString = new String(response.data, charset);
            GetSocialConnectionResponse searchResult = parseResult(jsonString);
            // The listener receives the mapped object, and the cache entry follows the response
            // headers.
            return Response.success(searchResult, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            // A ParseError raised by parseResult is wrapped in a new ParseError before it reaches
            // the error listener.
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
    private GetSocialConnectionResponse parseResult(String jsonString) throws ParseError {
        // A fresh mapper per call; unquoted field names are accepted in addition to normal JSON.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        GetSocialConnectionResponse searchResult;
            // Syntax, mapping and I/O failures from Jackson all become ParseError, the single type
            // parseNetworkResponse catches.
            try {
                searchResult = mapper.readValue(jsonString, GetSocialConnectionResponse.class);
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
