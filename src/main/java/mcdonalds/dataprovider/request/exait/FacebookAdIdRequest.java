/*
 * Performs a GET and maps the JSON reply directly into a SimpleResponse, which the listener
 * receives as is. Charset handling matches the other requests that default to UTF-8, and every
 * failure becomes a ParseError.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.simpleresponse.SimpleResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class FacebookAdIdRequest extends JsonRequest<SimpleResponse> {

    public FacebookAdIdRequest(String url, Response.Listener<SimpleResponse> listener,
            Response.ErrorListener errorListener, Object tag) {
        // No body is sent, so any parameters must already be in the url.
        super(Method.GET, url, null, listener, errorListener);
        setTag(tag);
    }

    @Override
    protected Response<SimpleResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        SimpleResponse parsedResponse;
        try { 
            String charSet = HttpHeaderParser.parseCharset(networkResponse.headers);
            // HttpHeaderParser reports a missing charset as ISO-8859-1, so that case, along with
            // an explicit ISO-8859-1, is decoded as UTF-8.
            if(charSet.equals("ISO-8859-1"))charSet="UTF-8";
            String result = new String(networkResponse.data, charSet);           
            parsedResponse = parseResult(result);
        }
        catch(UnsupportedEncodingException e1){
            return Response.error(new ParseError(e1));
        }
        catch(ParseError e2){
            // The ParseError from parseResult is passed on directly instead of being wrapped
            // again, so the error listener sees the Jackson exception as its cause.
            return Response.error(e2);
        }
        return Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));   
    }
    
    
    private SimpleResponse parseResult(String result) throws ParseError{        
        ObjectMapper mapper = new ObjectMapper();
        // Unquoted field names such as {ok: true} are accepted alongside standard quoted JSON.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        SimpleResponse parsedResponse;
        try {
            parsedResponse = mapper.readValue(result, SimpleResponse.class); 

        }
        catch(JsonParseException e1){
            throw new ParseError(e1);
        }
        catch(JsonMappingException e1){
            throw new ParseError(e1);
        }
        catch(IOException e1){
            throw new ParseError(e1);
        }
        return parsedResponse;
    }
}
