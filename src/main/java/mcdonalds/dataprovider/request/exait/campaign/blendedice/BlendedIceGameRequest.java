/*
 * Fetches a game response with a GET through Volley and turns the raw body into a
 * BlendedIceGameResponse with Jackson. Volley calls parseNetworkResponse on a worker thread. It
 * decodes the bytes to text, hands the text to parseResult, and returns the model with cache
 * metadata for delivery to the listener. Any decoding or mapping failure comes back as a
 * ParseError result rather than an exception, so only the error listener hears of it.
 */
package mcdonalds.dataprovider.request.exait.campaign.blendedice;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.campaign.blendedice.BlendedIceGameResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class BlendedIceGameRequest extends JsonRequest<BlendedIceGameResponse> {

    public BlendedIceGameRequest(String url,
                                 Response.Listener<BlendedIceGameResponse> listener,
                                 Response.ErrorListener errorListener,
                                 final Object tag) {
        super(Method.GET, url, null, listener, errorListener);

        // The tag lets callers cancel this request with others that share it, through the queue's
        // cancelAll(tag).
        setTag(tag);
    }

    @Override
    public Response<BlendedIceGameResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);

            // Volley reports ISO-8859-1 both when the header names it and when Content-Type gives
            // no charset, so either case is decoded as UTF-8.
            if (charset.equals("ISO-8859-1")) {
                charset = "UTF-8";
            }

            String json = new String(response.data, charset);
            BlendedIceGameResponse blendedIceGameResponse = parseResult(json);

            return Response.success(blendedIceGameResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }
    }

    private BlendedIceGameResponse parseResult(String jsonInput) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        // This lets keys without quotes, such as {a: 1}, be read; a fresh mapper is built on every
        // call.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        BlendedIceGameResponse blendedIceGameResponse;

        try {
            blendedIceGameResponse = mapper.readValue(jsonInput, BlendedIceGameResponse.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        return blendedIceGameResponse;
    }
}
