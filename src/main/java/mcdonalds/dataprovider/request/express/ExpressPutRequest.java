/*
 * Builds a signed PUT carrying a JSON body; ExpressRequest parses the reply into an account
 * Response holding status and user.
 */
package mcdonalds.dataprovider.request.express;

import com.android.volley.Response;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;

public class ExpressPutRequest extends ExpressRequest {

        public ExpressPutRequest(String url, String jsonRequest, Response.Listener<mcdonalds.model.account.Response> listener, Response.ErrorListener errorListener,
                                 Object tag, String urlExtension, String sessionKey, McdonaldsConfiguration configuration) {
            super(Method.PUT, url, jsonRequest, listener, errorListener, tag, sessionKey);
            // Signed over the literal "PUT" and urlExtension, after the base constructor has
            // stored the session key and tag.
            addHeader(ExpressBasicRequest.SIGNATURE_HEADER, ExpressDataProviderHelper.getSignature(configuration, "PUT", urlExtension));
        }

}
