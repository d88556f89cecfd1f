/*
 * Posts a scanned code as a prebuilt JSON string and reads the reply into a ClaimCodeJsonFeed,
 * handing the listener only the first ClaimCodeResponse it holds. Decoding or mapping failures
 * reach the error listener as a ParseError.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.dataprovider.request.exait.feed.ClaimCodeJsonFeed;
import mcdonalds.model.ocrscanner.ClaimCodeResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ClaimScannedCodeRequest extends JsonRequest<ClaimCodeResponse> {

	public ClaimScannedCodeRequest (String url, String input, Response.Listener<ClaimCodeResponse> listener, Response.ErrorListener errorListener, Object tag){
		// The input string is sent unchanged as the POST body, and JsonRequest supplies the JSON
		// content type.
		super (Method.POST, url, input, listener, errorListener);
		setTag (tag);
	}

    @Override
	protected Response<ClaimCodeResponse> parseNetworkResponse (NetworkResponse networkResponse){
		ClaimCodeResponse parsedResponse;
        try {

            String charSet = HttpHeaderParser.parseCharset (networkResponse.headers);
            // Treat the default charset as UTF-8
            if (charSet.equals ("ISO-8859-1")) {
                // HttpHeaderParser falls back to ISO-8859-1 when Content-Type names no charset, so
                // a plain "application/json" header ends up decoded as UTF-8 here. An explicit
                // ISO-8859-1 is remapped as well.
                charSet = "UTF-8";
            }
            String result = new String (networkResponse.data, charSet);
            parsedResponse = parseResult (result);
        }
        catch (UnsupportedEncodingException e1) {
            return Response.error (new ParseError (e1));
        }
        catch (ParseError e2) {
            return Response.error (new ParseError (e2));
        }

        // The cache entry follows the server's headers, with no ttl override.
        return Response.success (parsedResponse, HttpHeaderParser.parseCacheHeaders (networkResponse));
	}

	private ClaimCodeResponse parseResult (String result) throws ParseError{
		ObjectMapper mapper = new ObjectMapper ();
		mapper.configure (JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		ClaimCodeJsonFeed parsedResult;
		try {
			parsedResult = (mapper.readValue (result, ClaimCodeJsonFeed.class));
		}
        catch (JsonParseException  e1) {
            throw new ParseError (e1);
		}
        catch (JsonMappingException  e1) {
            throw new ParseError (e1);
		}
        catch (IOException  e1) {
            throw new ParseError (e1);
        }
		// Only index 0 of the response array is returned. When the feed has no array, the listener
		// receives null as a successful result.
		return parsedResult.getScannedCodeResponse () != null ? parsedResult.getScannedCodeResponse ()[0] : null;
	}

}
