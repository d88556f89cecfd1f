/*
 * Base for the express data-provider requests: a Volley JsonRequest whose headers live in a lazily
 * created map that constructors fill through addHeader. This class stores the session key and tag,
 * subclass constructors add a signature afterwards, and Volley reads the map through getHeaders
 * when it sends the request.
 */
package mcdonalds.dataprovider.request.express;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic request for all express dp calls
 */
public class ExpressBasicRequest<T> extends JsonRequest<T> {

    public static final String SIGNATURE_HEADER = "Signature";
    public static final String SESSION_KEY_HEADER = "ApiSessionKey";
    /**
     * Response header whose value, when it is not empty or zero, replaces the body's status code
     * in ExpressRequest.
     */
    public static final String SUB_CODE_KEY_NAME = "ApiStatusSubCode";

    /**
     * Stays null until the first addHeader call; keys are unique, so adding the same key twice
     * keeps only the last value.
     */
    private HashMap<String, String> mHeaderParams;

    /**
     * Constructor for basic request 
     * @param method The HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link String} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors.
     * @param tag tag of the request
     * @param sessionKey The session key in the header
     */
    public ExpressBasicRequest(int method, String url, String jsonRequest,
                               Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag,
                               String sessionKey) {
        super(method, url, jsonRequest, listener, errorListener);
        // A null session key adds no header here, so such a request carries no session key unless
        // a subclass adds one.
        if (sessionKey != null) {
            addHeader(ExpressBasicRequest.SESSION_KEY_HEADER, sessionKey);
        }
        setTag(tag);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Returns null; the subclasses in this package that deliver a result override it with
        // their own parsing.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, not a copy, or null when addHeader was never called.
        return mHeaderParams;
    }

    public void addHeader(String key, String value) {
        if (mHeaderParams == null) {
            mHeaderParams = new HashMap<String, String>();
        }
        mHeaderParams.put(key, value);
    }
}
