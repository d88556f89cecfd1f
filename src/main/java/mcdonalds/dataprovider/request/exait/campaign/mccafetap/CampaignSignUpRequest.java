/*
 * Sends a sign-up to the given URL as a POST with no body and maps the reply to a CampaignSignUp.
 * Here the charset is read before the try block and the success result is built after it. Every
 * path that fails inside the try returns early, so the model variable is always assigned when that
 * final return is reached.
 */
package mcdonalds.dataprovider.request.exait.campaign.mccafetap;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.model.campaign.mccafetap.CampaignSignUp;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CampaignSignUpRequest extends JsonRequest<CampaignSignUp> {
    public CampaignSignUpRequest(String url, Response.Listener<CampaignSignUp> respListener,
                           Response.ErrorListener errorListener,
                           final Object tag) {
        // The null after the URL is the request body; the listener gets the parsed model and the
        // error listener gets any failure.
        super(Method.POST, url, null, respListener, errorListener);

        setTag(tag);
    }

    @Override
    public Response<CampaignSignUp> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        CampaignSignUp campaignRegistrationResponse;

        // An ISO-8859-1 value, Volley's default when no charset is given, is swapped for UTF-8 so
        // multibyte text decodes correctly; for example the bytes C3 A9 become one é rather than
        // two separate characters.
        if (charset.equals("ISO-8859-1")) {
            charset = "UTF-8";
        }

        try {
            String json = new String(response.data, charset);

            campaignRegistrationResponse = parseResult(json);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(new ParseError(e));
        }

        return Response.success(campaignRegistrationResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    private CampaignSignUp parseResult(String jsonInput) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        CampaignSignUp campaignRegistrationResponse;

        try {
            campaignRegistrationResponse = mapper.readValue(jsonInput, CampaignSignUp.class);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        return campaignRegistrationResponse;
    }
}
