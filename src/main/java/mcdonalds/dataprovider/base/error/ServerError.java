/*
 * A server-side failure that may hold the server's response for callers to inspect.
 */
package mcdonalds.dataprovider.base.error;

import mcdonalds.dataprovider.base.helper.VolleyResponse;

public class ServerError extends DataProviderError {

    public ServerError(VolleyResponse response) {
        super(response);
    }

    public ServerError() {
    }
}
