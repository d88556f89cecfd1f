package mcdonalds.dataprovider.request.google;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import mcdonalds.dataprovider.request.google.feed.DirectionsFeed;
import mcdonalds.model.google.Directions;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class DirectionRequest extends JsonRequest<Directions> {

    public DirectionRequest(String url, Response.Listener<Directions> listener, Response.ErrorListener errorListener, Object tag) {
        super(Request.Method.GET, url, null, listener, errorListener);
        // The tag lets callers cancel this request as a group through the queue's cancelAll(tag).
        setTag(tag);
    }

    @Override
    protected Response<Directions> parseNetworkResponse(NetworkResponse response) {

        Directions res;

        try {
            // parseCharset falls back to a default charset when the headers name none.
            final String charSet = HttpHeaderParser.parseCharset(response.headers);
            final String resultBody = new String(response.data, charSet);

            res = parseResult(resultBody);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            // A ParseError from parseResult is wrapped once more, so the original error becomes
            // the cause.
            return Response.error(new ParseError(e));
        }

        // Cache headers from the reply decide how long Volley may serve this result from its
        // cache.
        return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
    }

    private Directions parseResult(String result) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        DirectionsFeed directionsResult;

        try {
            directionsResult = mapper.readValue(result, DirectionsFeed.class);

            // A well-formed reply whose status is not OK still fails, so the success listener
            // never sees it.
            if (!directionsResult.status.equals("OK"))
                throw new ParseError(new Exception("Status was not OK[ "+directionsResult.status+" ]"));

            Directions directions = new Directions();

            directions.route = new ArrayList<>();

            Log.d("DirectionRequest", "Routes:"+directionsResult.routes.size());

            if (directionsResult.routes.size() > 0) {

                // Only the first route is used; any alternative routes are dropped.
                DirectionsFeed.Route route = directionsResult.routes.get(0);

                Log.d("DirectionRequest", "Legs:"+route.legs.size());

                for (DirectionsFeed.Leg leg : route.legs) {
                    Log.d("DirectionRequest", "Steps:"+leg.steps.size());
                    for (DirectionsFeed.Step step : leg.steps) {
                        // Each step adds both of its ends, so neighbouring steps repeat their
                        // shared point: two legs of three steps give twelve points.
                        directions.route.add(step.start_location.get());
                        directions.route.add(step.end_location.get());
                    }
                }

                directions.copyrightText = route.copyrights;

                directions.warningText = "";

                for (String w : route.warnings) {
                    // Joins warnings with newlines, so ["a", "b"] becomes "a\nb". The first
                    // warning gets no leading newline because the text is still empty at that
                    // point.
                    directions.warningText += (!TextUtils.isEmpty(directions.warningText) ? "\n" : "") + w;
                }
            }

            return directions;
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }
    }
}
