/*
 * Issues a tap request as a GET and maps the JSON reply to a TapResponse. Volley passes the raw
 * bytes to parseNetworkResponse, which decodes them and calls parseResult. It returns either the
 * model with cache metadata or a ParseError, and it never throws.
 */
package mcdonalds.dataprovider.request.exait.campaign.mccafetap;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.campaign.mccafetap.TapResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class TapRequest extends JsonRequest<TapResponse> {

    public TapRequest(String url, Response.Listener<TapResponse> respListener,
                      Response.ErrorListener errorListener, final Object tag) {
        // No body is sent with the GET.
        super(Method.GET, url, null, respListener, errorListener);

        setTag(tag);
    }

    @Override
    public Response<TapResponse> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        TapResponse tapResponse;

        // Volley returns ISO-8859-1 when Content-Type names no charset, so that value is read as
        // UTF-8 instead.
        if (charset.equals("ISO-8859-1")) {
            charset = "UTF-8";
        }

        try {
            String json = new String(response.data, charset);

            // An empty body reaches the mapper as an empty string, which Jackson rejects with an
            // IOException that ends up as a ParseError.
            tapResponse = parseResult(json);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }

        return Response.success(tapResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    private TapResponse parseResult(String jsonInput) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        TapResponse tapResponse;

        try {
            // A body that is just the JSON literal null maps to null here, and that null is passed
            // on as a successful result.
            tapResponse = mapper.readValue(jsonInput, TapResponse.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        return tapResponse;
    }
}
