/*
 * Posts a claim to the given URL and maps the reply to a SendCodeResponse with Jackson.
 * parseNetworkResponse decodes the bytes, and parseResult rewrites bold tags and maps the text.
 * The model, or a ParseError, then goes back to Volley for delivery to the matching listener.
 */
package mcdonalds.dataprovider.request.exait.campaign.fortyyear;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.campaign.fortyyears.SendCodeResponse;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ClaimCodeRequest extends JsonRequest<SendCodeResponse> {
    public ClaimCodeRequest(String url,
                            Object tag, Response.Listener<SendCodeResponse> listener,
                            Response.ErrorListener errorListener) {
        // The null argument is the request body, so the POST is sent with no content.
        super(Method.POST, url, null, listener, errorListener);
        setTag(tag);
    }

    @Override
    protected Response<SendCodeResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);

            // An absent charset comes back from Volley as ISO-8859-1 and is treated as UTF-8 here.
            if (charset.equals("ISO-8859-1")) {
                charset = "UTF-8";
            }

            String json = new String(response.data, charset);
            SendCodeResponse sendCodeResponse = parseResult(json);

            return Response.success(sendCodeResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }
    }

    private SendCodeResponse parseResult(String jsonInput) throws ParseError {
        // The swap runs on the raw JSON text before mapping, so it touches keys as well as values;
        // for example "<bold>Win</bold>" becomes "<b>Win</b>" once both lines have run.
        jsonInput = jsonInput.replaceAll("<bold>", "<b>");
        // This matches any "/bold", not only one inside a closing tag; neither pattern holds a
        // regex metacharacter, so replaceAll acts as a literal replace.
        jsonInput = jsonInput.replaceAll("/bold", "/b");
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        SendCodeResponse sendCodeResponse;

        try {
            sendCodeResponse = mapper.readValue(jsonInput, SendCodeResponse.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        return sendCodeResponse;
    }

}
