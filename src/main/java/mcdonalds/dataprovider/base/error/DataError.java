/*
 * A general data failure; VolleyResponseListener raises it for network errors and for any Volley
 * error type it does not map to something more specific.
 */
package mcdonalds.dataprovider.base.error;

import mcdonalds.dataprovider.base.helper.VolleyResponse;

public class DataError extends DataProviderError {

    public DataError() {
    }

    public DataError(VolleyResponse response) {
        super(response);
    }

    public DataError(Throwable e) {
        super(e);
    }
}
