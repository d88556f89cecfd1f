/*
 * Runs a Volley GET and turns the JSON reply into a list of Place objects. The body is decoded
 * with the charset from the headers, mapped by Jackson onto SearchPlacesFeed, and that feed's
 * results list is returned as the response. Decoding and mapping errors become ParseError and go
 * to the error listener.
 */
package mcdonalds.dataprovider.request.google;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import mcdonalds.dataprovider.request.google.feed.SearchPlacesFeed;
import mcdonalds.model.google.Place;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class SearchPlacesRequest extends JsonRequest<List<Place>> {


    public SearchPlacesRequest(String url, Response.Listener<List<Place>> listener, Response.ErrorListener errorListener, Object tag) {
        super(Request.Method.GET, url, null, listener, errorListener);
        // The tag groups this request so the queue can cancel it with cancelAll(tag).
        setTag(tag);
    }

    @Override
    protected Response<List<Place>> parseNetworkResponse(NetworkResponse response) {

        List<Place> res;

        try {
            final String charSet = HttpHeaderParser.parseCharset(response.headers);
            final String resultBody = new String(response.data, charSet);

            res = parseResult(resultBody);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            // Wraps the ParseError from parseResult before handing it to the error listener.
            return Response.error(new ParseError(e));
        }

        return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
    }

    private List<Place> parseResult(String result) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        // Lets the reply use unquoted field names without failing to parse.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        SearchPlacesFeed searchResult;
        Log.e("res", "res: " + result);
        try {
            searchResult = mapper.readValue(result, SearchPlacesFeed.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        // Returns the feed's own list; a reply without a results key gives null here, not an empty
        // list.
        return searchResult.getResults();
    }
}
