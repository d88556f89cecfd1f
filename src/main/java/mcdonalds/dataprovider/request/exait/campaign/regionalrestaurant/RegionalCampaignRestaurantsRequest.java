/*
 * Fetches regional campaign restaurants with a GET through Volley and turns the response body into
 * a restaurant list. The raw bytes are decoded with the charset from the response headers and
 * deserialized by Jackson into RegionalCampaignRestaurantsJsonFeed. That feed's list is then
 * delivered along with cache metadata taken from the same headers. Any decoding or JSON failure
 * becomes a ParseError response, so Volley reports it to the error listener instead of the success
 * listener.
 */
package mcdonalds.dataprovider.request.exait.campaign.regionalrestaurant;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.model.campaign.regional.RegionalCampaignRestaurant;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Help class to fetch restaurants from server and parse to restaurant Class via the RegionalCampaignRestaurantsJsonFeed.
 */
public class RegionalCampaignRestaurantsRequest extends JsonRequest<List<RegionalCampaignRestaurant>> {

    /**
     * Setup request with get method.
     * It parses the response and returns it to the listener.
     * @param url           - URL to fetch the restaurants from.
     * @param listener      - To return the success list of restaurant.
     * @param errorListener - To return error for the request.
     * @param tag           - Not used.
     */
    public RegionalCampaignRestaurantsRequest(
            String url,
            VolleyResponseListener<List<RegionalCampaignRestaurant>> listener,
            VolleyResponseListener<List<RegionalCampaignRestaurant>> errorListener,
            Object tag) {
        //use base class get method!
        super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    // Parse the response into a list of restaurants.
    protected Response<List<RegionalCampaignRestaurant>> parseNetworkResponse(
            NetworkResponse response) {
        // Success carries whatever parseResult returned, which is null when the JSON lacked a
        // "restaurants" key.
        ArrayList<RegionalCampaignRestaurant> restaurants = null;

        try {
            // The charset comes from the Content-Type header, with UTF-8 when none is named;
            // decoding with a different charset would garble non-ASCII text.
            String jsonString =
                    new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            restaurants = parseResult(jsonString);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }

        // parseCacheHeaders builds Volley's cache entry from headers such as Cache-Control and
        // Expires, so Volley can decide whether a later identical request may be served from
        // cache.
        return Response.success(restaurants,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Parse the json string to restaurant class via the RegionalCampaignRestaurantsJsonFeed.
     * @param jsonString - input jsonstring
     * @return - list of restaurants
     * @throws ParseError
     */
    private ArrayList<RegionalCampaignRestaurant> parseResult(String jsonString)
            throws ParseError {
        // A new mapper is built for each response, so the configuration below cannot affect other
        // parsers.
        ObjectMapper mapper = new ObjectMapper();
        // allows field names without quotes in the json
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        RegionalCampaignRestaurantsJsonFeed restaurantsJsonFeed;
        try {
            // Jackson's three failure types are all wrapped in ParseError, so parseNetworkResponse
            // has a single exception type to handle.
            restaurantsJsonFeed = mapper.readValue(jsonString,
                    RegionalCampaignRestaurantsJsonFeed.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        return restaurantsJsonFeed.getRestaurants();
    }
}
