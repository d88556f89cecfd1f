/*
 * Fetches the app menu with a GET and turns its JSON into one flat list in which each section is
 * followed by its own items. A ResponseSaver, when given, links separate runs: the constructor
 * replays the last saved text through parseResult straight away, and parseNetworkResponse stores
 * each new body once it parses. A caller can therefore be handed the saved list first and the
 * network list later, both through the same listener.
 */
package mcdonalds.dataprovider.request.exait;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.request.exait.feed.AppMenuJsonFeed;
import mcdonalds.model.appmenu.AppMenuItem;
import mcdonalds.model.appmenu.AppMenuItemNormal;
import mcdonalds.model.appmenu.AppMenuItemSection;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AppMenuRequest extends JsonRequest<List<AppMenuItem>> {

    private ResponseSaver mResponseSaver;

    public AppMenuRequest(String url, ResponseSaver mResponseSaver,
            Response.Listener<List<AppMenuItem>> listener, Response.ErrorListener errorListener, Object tag) {
        super(Method.GET, url, null, listener, errorListener);
        setTag(tag);
        this.mResponseSaver = mResponseSaver;
        // When a saved body exists, its parsed list (or a ParseError) is delivered from the
        // constructor itself, before the request is ever queued. The listener is already in place
        // because the super call set it.
        if (mResponseSaver != null) {
            String response = mResponseSaver.getLastResponse();
            if (response != null) {
                try {
                    List<AppMenuItem> res = parseResult(response);
                    deliverResponse(res);
                } catch (ParseError error) {
                    deliverError(new ParseError(error));
                }
            }
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<List<AppMenuItem>> parseNetworkResponse(NetworkResponse networkResponse) {
        List<AppMenuItem> parsedResponse;
        try {
            // Convert the response to string
            String charSet = HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8");
            // Decoded with the charset from the Content-Type header. When the header names no
            // charset, UTF-8 is used instead of the ISO-8859-1 default.
            String result = new String(networkResponse.data, charSet);
            // Parse result
            parsedResponse = parseResult(result);
            // Save result
            if (mResponseSaver != null)
                mResponseSaver.saveResponse(result);
        }
        catch (UnsupportedEncodingException e1) {
            return Response.error(new ParseError(e1));
        }
        catch (ParseError e2) {
            return Response.error(new ParseError(e2));
        }
        // This is reached only when decoding and parsing both succeeded, which is also the only
        // path that saved the body, so the saver never holds text that failed here. Cache headers
        // come from the response unchanged.
        Response<List<AppMenuItem>> response = Response.success(parsedResponse,
                HttpHeaderParser.parseCacheHeaders(networkResponse));
        return response;
    }

    private List<AppMenuItem> parseResult(String result) throws ParseError {
        Log.e("debug", "parse res: " + result);
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        AppMenuJsonFeed menuFeed;
        try {
            // All three Jackson failures become a ParseError that keeps the cause, the only
            // checked failure parseResult reports.
            menuFeed = mapper.readValue(result, AppMenuJsonFeed.class);
        }
        catch (JsonParseException e1) {
            throw new ParseError(e1);
        }
        catch (JsonMappingException e1) {
            throw new ParseError(e1);
        }
        catch (IOException e1) {
            throw new ParseError(e1);
        }
        // Flattening order: sections A (items a1, a2) and B (no items) give [A, a1, a2, B]. A null
        // feed or a null section list gives an empty list, not an error.
        List<AppMenuItem> parsedResult = new ArrayList<AppMenuItem>();
        if ((menuFeed != null) && (menuFeed.getAppMenuSections() != null)) {
            for (AppMenuItemSection section : menuFeed.getAppMenuSections()) {
                parsedResult.add(section);
                if (section.getAppMenuItems() != null) {
                    for (AppMenuItemNormal app : section.getAppMenuItems()) {
                        parsedResult.add(app);
                    }
                }
            }
        }
        return parsedResult;
    }
}
