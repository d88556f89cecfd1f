/*
 * Builds a signed DELETE that may carry a JSON body; ExpressRequest parses the reply into an
 * account Response holding status and user.
 */
package mcdonalds.dataprovider.request.express;

import com.android.volley.Response;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;

public class ExpressDeleteRequest extends ExpressRequest {

        public ExpressDeleteRequest(String url, String jsonRequest, Response.Listener<mcdonalds.model.account.Response> listener, Response.ErrorListener errorListener,
                                    Object tag, String urlExtension, String sessionKey, McdonaldsConfiguration configuration) {
            super(Method.DELETE, url, jsonRequest, listener, errorListener, tag, sessionKey);
            // Signed over the literal "DELETE" and urlExtension, and added after the base
            // constructor has already stored the session key.
            addHeader(ExpressBasicRequest.SIGNATURE_HEADER, ExpressDataProviderHelper.getSignature(configuration, "DELETE", urlExtension));
        }

}
