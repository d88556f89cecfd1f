/*
 * Loads the start state of a journey with a GET and maps the JSON body to a JourneyStartModel.
 * Volley hands the raw response to parseNetworkResponse on a worker thread. The bytes become text
 * in the header's charset, parseResult maps the text, and the model goes back with cache data
 * built from the response headers.
 */
package mcdonalds.dataprovider.request.exait.campaign.fortyyear;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.campaign.fortyyears.JourneyStartModel;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class JourneyStartRequest extends JsonRequest<JourneyStartModel> {

    public JourneyStartRequest(String url, Response.Listener<JourneyStartModel> listener,
                               Response.ErrorListener errorListener, final Object tag) {
        super(Method.GET, url, null, listener, errorListener);

        setTag(tag);
    }

    @Override
    protected Response<JourneyStartModel> parseNetworkResponse(NetworkResponse response) {
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);

            // This also covers responses that give no charset, since Volley defaults those to
            // ISO-8859-1.
            if (charset.equals("ISO-8859-1")) {
                charset = "UTF-8";
            }

            String json = new String(response.data, charset);
            JourneyStartModel journeyStartModel = parseResult(json);

            // parseCacheHeaders reads headers such as Cache-Control and ETag, which lets the queue
            // cache or revalidate this response.
            return Response.success(journeyStartModel, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }
    }

    private JourneyStartModel parseResult(String jsonInput) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        JourneyStartModel journeyStartModel;

        try {
            journeyStartModel = mapper.readValue(jsonInput, JourneyStartModel.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        return journeyStartModel;
    }
}
