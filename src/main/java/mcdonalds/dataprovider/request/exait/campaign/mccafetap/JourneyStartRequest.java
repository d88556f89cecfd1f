/*
 * Fetches a JourneyStartUp with a GET and maps the JSON reply with Jackson. The header charset
 * decodes the body, and it is forced to UTF-8 when it is ISO-8859-1. parseResult maps the text
 * with a freshly built mapper, and any failure is returned to Volley as a ParseError response so
 * the error listener receives it.
 */
package mcdonalds.dataprovider.request.exait.campaign.mccafetap;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.campaign.mccafetap.JourneyStartUp;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class JourneyStartRequest extends JsonRequest<JourneyStartUp> {
    public JourneyStartRequest(String url, Response.Listener<JourneyStartUp> respListener,
                               Response.ErrorListener errorListener, final Object tag) {
        super(Method.GET, url, null, respListener, errorListener);

        // Callers keep the tag so they can cancel the request later; it plays no part in parsing.
        setTag(tag);
    }

    @Override
    public Response<JourneyStartUp> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        JourneyStartUp journeyStartUp;

        if (charset.equals("ISO-8859-1")) {
            charset = "UTF-8";
        }

        try {
            String json = new String(response.data, charset);

            journeyStartUp = parseResult(json);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }

        // This is reached only when decoding and mapping both succeeded.
        return Response.success(journeyStartUp, HttpHeaderParser.parseCacheHeaders(response));
    }

    private JourneyStartUp parseResult(String jsonInput) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        // Without this feature Jackson rejects keys without quotes, such as {a: 1}; with it,
        // quoted and bare keys both map to JourneyStartUp fields.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        JourneyStartUp journeyStartUp;

        try {
            journeyStartUp = mapper.readValue(jsonInput, JourneyStartUp.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        return journeyStartUp;
    }
}
