/*
 * Fetches a white list with a GET, reads it through WhiteListJsonFeed with Jackson, and returns it
 * wrapped in a new BackEndWhiteList. It keeps no stored copy, so decoding and parsing failures go
 * straight to the error listener as a ParseError.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.dataprovider.request.exait.feed.whitelist.WhiteListJsonFeed;
import mcdonalds.model.whiteList.BackEndWhiteList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class WhiteListRequest extends JsonRequest<BackEndWhiteList> {

    public WhiteListRequest(String url, Response.Listener<BackEndWhiteList> listener,
                                              Response.ErrorListener errorListener, Object tag) {

        super(Method.GET, url, null, listener, errorListener);

        setTag(tag);
    }

    @Override
    protected Response<BackEndWhiteList> parseNetworkResponse(final NetworkResponse networkResponse) {
        try {
            // We will only support the UTF-8 charset.
            String charSet = HttpHeaderParser.parseCharset(networkResponse.headers);
            // Volley reports ISO-8859-1 when no charset is given, so that default is decoded as
            // UTF-8 as well.
            if (charSet.equals("ISO-8859-1")) {
                charSet = "UTF-8";
            }

            final String resultBody = new String(networkResponse.data, charSet);
            final BackEndWhiteList parsedResult = parseResult(resultBody);

            return Response.success(parsedResult,
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException error) {
            return Response.error(new ParseError(error));
        } catch (ParseError error) {
            return Response.error(new ParseError(error));
        }
    }

    /**
     *
     * @param result the json result string.
     * @return the parsed backend white list.
     */
    private BackEndWhiteList parseResult(final String result) throws ParseError {
        final WhiteListJsonFeed whiteListJsonFeed;

        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        try {
            // Field names without quotes are accepted because of the configuration above. Every
            // Jackson failure becomes a ParseError.
            whiteListJsonFeed = objectMapper.readValue(result, WhiteListJsonFeed.class);
        } catch (final JsonParseException e) {
            throw new ParseError(e);
        } catch (final JsonMappingException e) {
            throw new ParseError(e);
        } catch (final IOException e) {
            throw new ParseError(e);
        }

        // A fresh BackEndWhiteList is built on every parse, with the feed's list set on it.
        final BackEndWhiteList backEndWhiteList = new BackEndWhiteList();
        backEndWhiteList.setWhiteList(whiteListJsonFeed.getWhiteList());

        return backEndWhiteList;
    }
}
