/*
 * Builds a signed GET with no body; ExpressRequest parses the reply into an account Response
 * holding a status and an optional user.
 */
package mcdonalds.dataprovider.request.express;

import com.android.volley.Response;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;

public class ExpressGetRequest extends ExpressRequest {

        public ExpressGetRequest(String url, Response.Listener<mcdonalds.model.account.Response> listener, Response.ErrorListener errorListener, Object tag,
                                 String urlExtension, String sessionKey, McdonaldsConfiguration configuration) {
            super(Method.GET, url, null, listener, errorListener, tag, sessionKey);
            // Signed over the literal "GET" and urlExtension, added after the base constructor has
            // set the session key and tag.
            addHeader(ExpressBasicRequest.SIGNATURE_HEADER, ExpressDataProviderHelper.getSignature(configuration, "GET", urlExtension));
        }

}
