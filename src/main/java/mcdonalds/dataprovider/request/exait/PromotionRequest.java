/*
 * Fetches a promotion feed with a GET, maps its JSON onto feed classes with Jackson, and turns
 * each entry into a Promotion inside a CachedResponse. When a ResponseSaver holds an earlier body,
 * the constructor parses it and hands it to the listener at once, with the new-response flag
 * false, before any network result exists. On the network path, parseNetworkResponse parses first
 * and saves second. The saver's return value then becomes the flag. Both paths go through
 * parseResult.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.CachedResponse;
import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.request.exait.feed.promotion.PromotionJson;
import mcdonalds.dataprovider.request.exait.feed.promotion.PromotionJsonFeed;
import mcdonalds.model.promotion.Promotion;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class PromotionRequest extends JsonRequest<CachedResponse<List<Promotion>>> {

    /**
     * Optional. When null, nothing stored is delivered at construction and every network result is
     * flagged as new.
     */
    private final ResponseSaver mResponseSaver;

    public PromotionRequest(String url, ResponseSaver responseSaver, Response.Listener<CachedResponse<List<Promotion>>>
            listener, Response.ErrorListener errorListener, Object tag) {

        super(Method.GET, url, null, listener, errorListener);

        setTag(tag);

        mResponseSaver = responseSaver;

        if (mResponseSaver != null) {
            final String lastResponse = mResponseSaver.getLastResponse();

            // Does the response exist?
            if (lastResponse != null) {
                try {
                    final List<Promotion> parsedResult = parseResult(lastResponse);

                    final CachedResponse<List<Promotion>> result = new CachedResponse<List<Promotion>>();
                    result.setResponse(parsedResult, false);

                    // JsonRequest.deliverResponse calls the listener directly, so this fires
                    // during construction on the constructing thread, and the same listener may
                    // later receive a network result as well.
                    deliverResponse(result);
                } catch (ParseError error) {
                    // A stored body that no longer parses reaches the error listener, and
                    // construction still completes normally.
                    deliverError(new ParseError(error));
                }
            }
        }
    }

    @Override
    protected Response<CachedResponse<List<Promotion>>> parseNetworkResponse(final NetworkResponse response) {
        try {
            // We will only support the UTF-8 charset.
            String charSet = HttpHeaderParser.parseCharset(response.headers);
            // Volley's parseCharset returns ISO-8859-1 when Content-Type names no charset, so both
            // that default and an explicit ISO-8859-1 are decoded as UTF-8. Any other named
            // charset passes through, and an unknown one makes the String constructor throw
            // UnsupportedEncodingException, caught below.
            if (charSet.equals("ISO-8859-1")) {
                charSet = "UTF-8";
            }

            final String resultBody = new String(response.data, charSet);
            final List<Promotion> parsedResult = parseResult(resultBody);

            final CachedResponse<List<Promotion>> result = new CachedResponse<List<Promotion>>();

            boolean isNewResponse = true;

            if (mResponseSaver != null) {
                // Runs only after parseResult succeeded, so a body that fails to parse never
                // replaces the stored one.
                isNewResponse = mResponseSaver.saveResponse(resultBody);
            }

            result.setResponse(parsedResult, isNewResponse);

            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));

        } catch (final UnsupportedEncodingException error) {
            return Response.error(new ParseError(error));
        } catch (final ParseError error) {
            // Parsing failed, return that error.
            return Response.error(new ParseError(error));
        }
    }

    /**
     *
     * @param result the json result string.
     * @return the parsed promotions.
     */
    private List<Promotion> parseResult(final String result) throws ParseError {
        // A new mapper is built on every call, and it accepts field names without quotes, such as
        // {id: 1}.
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        final PromotionJsonFeed promotionJsonFeed;
        try {
            // The three Jackson failures are all rethrown as Volley ParseError, so callers handle
            // one type.
            promotionJsonFeed = objectMapper.readValue(result, PromotionJsonFeed.class);
        } catch (final JsonParseException e) {
            throw new ParseError(e);
        } catch (final JsonMappingException e) {
            throw new ParseError(e);
        } catch (final IOException e) {
            throw new ParseError(e);
        }

        // Stays null when the feed or its promotion list is absent. An empty JSON list yields an
        // empty, non-null list.
        List<Promotion> promotions = null;
        if (promotionJsonFeed != null && promotionJsonFeed.getPromotions() != null) {

            promotions = new ArrayList<Promotion>();

            final List<PromotionJson> promoJsonRepresentations = promotionJsonFeed.getPromotions();

            String clickUrl;
            String buttonText;
            for (final PromotionJson p : promoJsonRepresentations) {
                // Reset on each pass so that an entry with no controls gets a null url and caption
                // rather than the previous entry's values. With two controls, only index 0
                // supplies both.
                clickUrl = null;
                buttonText = null;
                // only the first control is used
                if (p.getControls().length != 0) {
                    clickUrl = p.getControls()[0].getClickUrl();
                    buttonText = p.getControls()[0].getCaption();
                }

                final Promotion promotion = new Promotion(p.getPromotionId(), p.getPage().getImageId(), clickUrl,
                        buttonText
                );
                promotions.add(promotion);
            }
        }

        return promotions;
    }
}
