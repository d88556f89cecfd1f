/*
 * Builds the pieces of Express API requests: a UTC timestamp string, a signature object serialized
 * to JSON, and the session key read back from response headers. Both getSignature overloads read
 * the API key and secret from McdonaldsConfiguration, add the request path to a configured base
 * URL, wrap the values with the HTTP method in an ExpressSignature and pass it to
 * getRequestParams, which serializes it with Jackson.
 */
package mcdonalds.dataprovider.dataprovider.helper;

import android.util.Log;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.request.express.feed.account.ExpressSignature;
import mcdonalds.dataprovider.request.express.feed.account.Signature;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ExpressDataProviderHelper {

    public static final String EXPRESS_SESSION_KEY_HEADER_NAME = "ApiSessionKey";

    public static String getToken() {
        // The 'T' and 'Z' are literal text, so the trailing Z is only correct because the
        // formatter's zone is set to UTC just below; output has the form yyyy-MM-ddTHH:mm:ssZ with
        // no milliseconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        df.setTimeZone(tz);

        return df.format(new Date(System.currentTimeMillis()));
    }

    public static String getSignature(McdonaldsConfiguration config, String method, String path) {
        String appkey;
        String url;
        String appSecret;

        appkey = config.getKey("EXPRESS_API_KEY");
        url = config.getUrl("URL_EXPRESS_API").toString() + path;
        appSecret = config.getKey("EXPRESS_API_SECRET");

        Signature sign;
        sign = new ExpressSignature(appkey, url, appSecret, method);

        return getRequestParams(sign);
    }

    /**
     * isRegister picks the device-registration base URL instead of the general API URL; in both
     * branches the path is appended by plain string concatenation.
     */
    public static String getSignature(McdonaldsConfiguration config, String method, String path, boolean isRegister) {
        String appkey;
        String url;
        String appSecret;

        appkey = config.getKey("EXPRESS_API_KEY");
        if (isRegister) //if mobile device register request
            url = config.getUrl("URL_EXPRESS_REGISTER_MOBILE_DEVICE") + path;
        else
            url = config.getUrl("URL_EXPRESS_API").toString() + path;

        appSecret = config.getKey("EXPRESS_API_SECRET");

        Signature sign;
        sign = new ExpressSignature(appkey, url, appSecret, method);

        return getRequestParams(sign);
    }


    /**
     * Accepts any object Jackson can serialize; on any serialization failure the stack trace is
     * printed and an empty string is returned instead of throwing, and the result is logged at
     * debug level either way.
     */
    public static String getRequestParams(Object object) {
        ObjectMapper mObjectMapper = new ObjectMapper();
        String objectJSON = new String();
        try {
            objectJSON = mObjectMapper.writeValueAsString(object);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("McdTest", "espress request params :: " + objectJSON);
        return objectJSON;
    }


    public static String getExpressSessionKeyFromHeaders(Map<String, String> headers) {
        // The lookup uses the exact header name, so a header sent with different letter case is
        // not found and null is returned, as it is when the header is absent.
        String sessionKey = headers.get(EXPRESS_SESSION_KEY_HEADER_NAME);
        return sessionKey;
    }

}
