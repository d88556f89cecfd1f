/*
 * Parses express account replies into a model Response made of a StatusData and an optional User.
 * parseNetworkResponse decodes the body and passes the text together with the response headers to
 * parseResult, which maps the JSON into ExpressResponse with Jackson. The user comes from the
 * body's data block, or from the DpKey header when that block is missing, and the session key is
 * read from the headers in both cases. The status text always comes from the body, while the code
 * comes from the body unless the ApiStatusSubCode header overrides it.
 */
package mcdonalds.dataprovider.request.express;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;
import mcdonalds.dataprovider.request.express.feed.account.ExpressResponse;
import mcdonalds.model.account.Response;
import mcdonalds.model.account.StatusData;
import mcdonalds.model.account.User;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The Delete, Get, Post and Put subclasses only pick the method, body and signature; they all
 * share this parsing.
 */
public class ExpressRequest extends ExpressBasicRequest<Response> {

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link String} to post with the request. Null is allowed and indicates no
     *                      parameters will be posted along with request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors.
     * @param tag           tag of the request
     * @param sessionKey    Then session key in the header 
     */
    public ExpressRequest(int method, String url, String jsonRequest, com.android.volley.Response.Listener<Response> listener
            , com.android.volley.Response.ErrorListener errorListener, Object tag, String sessionKey) {
        super(method, url, jsonRequest, listener, errorListener, tag, sessionKey);
    }

    @Override
    protected com.android.volley.Response<Response> parseNetworkResponse(NetworkResponse response) {
        Response searchResult = null;
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            // parseCharset returns ISO-8859-1 when Content-Type names no charset, so such bodies,
            // and any that declare ISO-8859-1, are decoded as UTF-8.
            if (charset.equals("ISO-8859-1")) {
                charset = "UTF-8";
            }
            String jsonString = new String(response.data, charset);
            // The headers travel with the body because the session key, DpKey and status sub-code
            // are read from them, not from the JSON.
            Map<String, String> headers = response.headers;
            searchResult = parseResult(jsonString, headers);
        } catch (UnsupportedEncodingException e) {
            // Both decoding and mapping failures reach the error listener as a ParseError.
            return com.android.volley.Response.error(new ParseError(e));
        } catch (ParseError e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
        // Reached only when parsing succeeded; the cache entry follows the response headers.
        return com.android.volley.Response.success(searchResult, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Parser method that parses json string and converts it to the result object
     * 
     * @param jsonString string to be parsed
     * @return Result object
     * @throws ParseError
     */
    protected Response parseResult(String jsonString, Map<String, String> headers) throws ParseError {
        // The body carries account data such as the password, so only its size is logged
        Log.d("McdTest", "Espress req : " + jsonString.length() + " chars");
        ObjectMapper mapper = new ObjectMapper();
        // Field names without quotes are accepted as well as normal JSON.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        ExpressResponse expressResponse;
        try {
            expressResponse = mapper.readValue(jsonString, ExpressResponse.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }
        // Stays null unless the body's data block or the DpKey header supplies a user.
        User user = null;

        if (expressResponse.getData() != null) {
            String firstName = expressResponse.getData().getFirstName();
            String lastName = expressResponse.getData().getLastName();
            String email = expressResponse.getData().getEmail();
            // The body's dpKey becomes the User's id argument.
            String userId = expressResponse.getData().getDpKey();
            String password = expressResponse.getData().getPassword();
            String mobileNumber = expressResponse.getData().getMobileNo();
            List<String> favouriteRestaurantAsList = new ArrayList<String>();
            // The list always has exactly one element, which is whatever getFavoriteRestaurant
            // returns, null included.
            favouriteRestaurantAsList.add(expressResponse.getData().getFavoriteRestaurant());
            // Even when the user comes from the body, its session key is taken from the response
            // headers.
            String sessionKey = ExpressDataProviderHelper.getExpressSessionKeyFromHeaders(headers);
            user = new User(firstName, lastName, email, userId, password, mobileNumber, favouriteRestaurantAsList, sessionKey);

        }

        // Status collecting:
        double statusCode = expressResponse.getStatus().getStatusCode();
        final String subStatusCode = headers.get(SUB_CODE_KEY_NAME);
        final String dpKey = headers.get("DpKey");
        // Fallback used only when the body gave no user: the id comes from the DpKey header,
        // names, email, password and mobile are empty strings and the favourites list is null.
        if (dpKey != null && user == null) {
        	final String sessionKey = ExpressDataProviderHelper.getExpressSessionKeyFromHeaders(headers);
            user = new User("", "", "", dpKey, "", "", null, sessionKey);
        }
        // An absent header, "", "0" or "0.0" keeps the body's code; a header of "3" makes
        // statusCode 3.0. Other spellings of zero, such as "0.00", still override it with 0.0.
        if (subStatusCode != null && !subStatusCode.equals("") && !subStatusCode.equals("0.0") && !subStatusCode.equals("0")) {
            statusCode = Double.parseDouble(subStatusCode);
        }
        String statusMessage = expressResponse.getStatus().getStatusText();

        // The message always comes from the body, even when the code came from the header.
        StatusData status = new StatusData(statusCode, statusMessage);

        // The user is null when the body has no data block and no DpKey header is present.
        return new Response(status, user);
    }

}
