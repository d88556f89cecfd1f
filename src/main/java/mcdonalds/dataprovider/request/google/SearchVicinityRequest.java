/*
 * Follows the same decode-and-map path as the places request, but for Vicinity entries. It runs a
 * Volley GET, decodes the body with the charset from the headers, maps it onto SearchVicinityFeed
 * with Jackson, and delivers that feed's results list. Failures in decoding or mapping are
 * returned as ParseError, so only the error listener fires.
 */
package mcdonalds.dataprovider.request.google;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import mcdonalds.dataprovider.request.google.feed.SearchVicinityFeed;
import mcdonalds.model.google.Vicinity;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class SearchVicinityRequest extends JsonRequest<List<Vicinity>> {

    public SearchVicinityRequest(Response.Listener<List<Vicinity>> listener, Response.ErrorListener errorListener, Object tag) {
        // Delegates to the full constructor without a caller-given URL.
        this("", listener, errorListener, tag);
    }

    public SearchVicinityRequest(String url, Response.Listener<List<Vicinity>> listener, Response.ErrorListener errorListener, Object tag) {
        super(Request.Method.GET, url, null, listener, errorListener);
        setTag(tag);
    }

    @Override
    protected Response<List<Vicinity>> parseNetworkResponse(NetworkResponse response) {

        List<Vicinity> res;

        try {
            final String charSet = HttpHeaderParser.parseCharset(response.headers);
            // The raw reply bytes are decoded with the charset from the Content-Type header, or a
            // default when none is named.
            final String resultBody = new String(response.data, charSet);

            res = parseResult(resultBody);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }

        // The cache entry built from the reply headers lets Volley reuse this result.
        return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
    }

    private List<Vicinity> parseResult(String result) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        // Accepts unquoted field names in the reply.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        SearchVicinityFeed searchResult;

        try {
            searchResult = mapper.readValue(result, SearchVicinityFeed.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        // A reply without a results key gives null here rather than an empty list.
        return searchResult.getResults();
    }
}
