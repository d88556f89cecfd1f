/*
 * Marks an authentication failure; VolleyResponseListener raises it with no response or cause when
 * Volley reports an AuthFailureError.
 */
package mcdonalds.dataprovider.base.error;

import mcdonalds.dataprovider.base.DataProviderResponse;

public class AuthError extends DataProviderError {
    public AuthError() {
    }

    public AuthError(DataProviderResponse response) {
        super(response);
    }

    public AuthError(Throwable e) {
        super(e);
    }
}
