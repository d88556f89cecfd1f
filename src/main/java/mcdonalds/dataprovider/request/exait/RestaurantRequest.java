/*
 * Fetches the restaurant guide with a GET and maps its JSON through RestaurantsJsonFeed into
 * RestaurantsAndFilters. Each network body that parsed is handed to the ResponseSaver. Stored data
 * is read only when the request fails: deliverError then parses the saved body and reports it as a
 * success. Nothing is delivered at construction, unlike the promotion and voucher requests.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.request.exait.feed.RestaurantsJsonFeed;
import mcdonalds.model.restaurant.RestaurantsAndFilters;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class RestaurantRequest extends JsonRequest<RestaurantsAndFilters> {

    private final ResponseSaver mResponseSaver;

    public RestaurantRequest(ResponseSaver responseSaver, String url, Response.Listener<RestaurantsAndFilters> listener,
            Response.ErrorListener errorListener, Object tag) {

        super(Method.GET, url, null, listener, errorListener);

        setTag(tag);

        mResponseSaver = responseSaver;

    }

    @Override
    protected Response<RestaurantsAndFilters> parseNetworkResponse(final NetworkResponse response) {
        try {
            // We will only support the UTF-8 charset.
            String charSet = HttpHeaderParser.parseCharset(response.headers);
            // Volley reports ISO-8859-1 when no charset is given, so a response without a charset
            // is decoded as UTF-8 too.
            if (charSet.equals("ISO-8859-1")) {
                charSet = "UTF-8";
            }

            final String resultBody = new String(response.data, charSet);
            final RestaurantsAndFilters parsedResult = parseResult(resultBody);

            if (mResponseSaver != null) {
                // The saver's return value is ignored here. Because saving follows parsing, a body
                // that fails to parse is never stored.
                mResponseSaver.saveResponse(resultBody);
            }

            return Response.success(parsedResult, HttpHeaderParser.parseCacheHeaders(response));

        } catch (final UnsupportedEncodingException error) {
            return Response.error(new ParseError(error));
        } catch (final ParseError error) {
            // Parsing failed, return that error.
            return Response.error(new ParseError(error));
        }
    }

    /**
     * Volley routes network and parse failures here. With a saved body, the error is replaced by
     * that body delivered as a success. If the saved body no longer parses, a ParseError goes out
     * instead of the original error. With no saver or no saved body, the original error passes
     * through unchanged.
     */
    @Override
    public void deliverError(VolleyError error) {

        if (mResponseSaver != null) {
            final String lastResponse = mResponseSaver.getLastResponse();

            // Does the response exist?
            if (lastResponse != null) {
                try {
                    final RestaurantsAndFilters parsedResult = parseResult(lastResponse);

                    // parseResult can return null, and a null result is delivered to the listener
                    // as is.
                    deliverResponse(parsedResult);
                } catch (ParseError parsError) {
                    super.deliverError(new ParseError(parsError));
                }
            } else {
                super.deliverError(error);
            }

        } else {
            super.deliverError(error);
        }
    }

    /**
     *
     * @param result the json result string.
     * @return the parsed restaurants.
     */
    private RestaurantsAndFilters parseResult(final String result) throws ParseError {
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        final RestaurantsJsonFeed restaurantsJsonFeed;
        try {
            restaurantsJsonFeed = objectMapper.readValue(result, RestaurantsJsonFeed.class);
        } catch (final JsonParseException e) {
            throw new ParseError(e);
        } catch (final JsonMappingException e) {
            throw new ParseError(e);
        } catch (final IOException e) {
            throw new ParseError(e);
        }

        // Remains null when Jackson yields no feed object, for example when the body is the JSON
        // literal null.
        RestaurantsAndFilters restaurantGuide = null;
        if (restaurantsJsonFeed != null) {

            restaurantGuide = restaurantsJsonFeed.getRestaurantGuide();
        }

        return restaurantGuide;
    }
}
