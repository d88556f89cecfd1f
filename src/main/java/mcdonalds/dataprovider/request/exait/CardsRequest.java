/*
 * Fetches the card list with a GET, reads only the "Cards" member of the returned JSON object into
 * a CardsFeed, and lets that feed build the CardItem list. Volley caches the parsed result with a
 * time-to-live that never runs out.
 */
package mcdonalds.dataprovider.request.exait;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import mcdonalds.dataprovider.request.exait.feed.CardsFeed;
import mcdonalds.model.cards.CardItem;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CardsRequest extends JsonRequest<List<CardItem>> {

    public CardsRequest(String url,
            Response.Listener<List<CardItem>> listener, Response.ErrorListener errorListener, Object tag) {
        super(Method.GET, url, null, listener, errorListener);
        setTag(tag);
    }

    @Override
    protected Response<List<CardItem>> parseNetworkResponse(NetworkResponse networkResponse) {
        List<CardItem> parsedResponse;
        try {
            String charSet = HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8");
            // The charset comes from the headers when they name one; otherwise JSON's UTF-8
            // is used instead of the ISO-8859-1 default.
            String result = new String(networkResponse.data, charSet);
            parsedResponse = parseResult(result);
        }
        catch (UnsupportedEncodingException e1) {
            return Response.error(new ParseError(e1));
        }
        catch (ParseError e2) {
            return Response.error(new com.android.volley.ParseError(e2));
        }
        Response<List<CardItem>> response = Response.success(parsedResponse,
                HttpHeaderParser.parseCacheHeaders(networkResponse));
        // Long.MAX_VALUE as ttl means Volley's cache never counts the stored entry as expired, so
        // later requests for the same URL are served from that entry.
        if (response.cacheEntry != null) {
            response.cacheEntry.ttl = Long.MAX_VALUE;
        }
        return response;
    }

    public List<CardItem> parseResult(String result) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        try {
            // The document is read as a tree first so that only the subtree under "Cards" is
            // mapped; other top-level members are ignored.
            JsonNode tree = mapper.readTree(result);
            JsonNode cardsNode = tree.path("Cards");
            CardsFeed cardsFeed = mapper.readValue(cardsNode, CardsFeed.class);
            return cardsFeed.createCardItems();
        }
        catch (JsonParseException e1) {
            Log.d("CardsFragment", "JsonParseException: " + e1.toString());
            // The ParseError here carries no cause. The exception text survives only in the debug
            // log under the "CardsFragment" tag.
            throw new ParseError();
        }
        catch (JsonMappingException e1) {
            Log.d("CardsFragment", "JsonMappingException: " + e1.toString());
            throw new ParseError();
        }
        catch (IOException e1) {
            Log.d("CardsFragment", "IOException: " + e1.toString());
            throw new ParseError();
        }
    }

}
