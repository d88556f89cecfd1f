/*
 * Offers two ways to build a POST whose reply ExpressRequest parses into an account Response. One
 * adds a Signature header computed from the configuration and URL extension; the other sends only
 * the session key header that the base class adds.
 */
package mcdonalds.dataprovider.request.express;

import com.android.volley.Response;

import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;

public class ExpressPostRequest extends ExpressRequest {


    /**
     * Creates a signed POST request
     * @param url URL to fetch the JSON at
     * @param jsonRequest body to post
     * @param listener listener to receive the response
     * @param errorListener listener to receive errors
     * @param tag tag of the request
     * @param urlExtension extension of base url to be signed
     * @param sessionKey session key in the header
     * @param configuration configuration to read signature key from
     */
    public ExpressPostRequest(String url, String jsonRequest, Response.Listener<mcdonalds.model.account.Response> listener, Response.ErrorListener errorListener, Object tag,
        String urlExtension, String sessionKey, McdonaldsConfiguration configuration) {
            super(Method.POST, url, jsonRequest, listener, errorListener, tag, sessionKey);
            // The signed text is the literal "POST" plus urlExtension, not the full url or the
            // body.
            addHeader(ExpressBasicRequest.SIGNATURE_HEADER, ExpressDataProviderHelper.getSignature(configuration, "POST", urlExtension));
    }


    /**
     * Creates a POST request without signature header
     * @param url URL to fetch the JSON at
     * @param jsonRequest body to post
     * @param listener listener to receive the response
     * @param errorListener listener to receive errors
     * @param tag tag of the request
     * @param sessionKey session key in the header
     */
    public ExpressPostRequest(String url, String jsonRequest, VolleyResponseListener<mcdonalds.model.account.Response> listener, VolleyResponseListener<mcdonalds.model.account.Response> errorListener, Object tag,
        String sessionKey) {
            // No Signature header is added, so the headers are only the session key when it is
            // non-null, and getHeaders returns null otherwise. VolleyResponseListener is passed as
            // both listener and error listener, so that type must implement both Volley
            // interfaces.
            super(Method.POST, url, jsonRequest, listener, errorListener, tag, sessionKey);
    }

}
