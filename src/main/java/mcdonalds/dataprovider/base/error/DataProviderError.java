/*
 * The base checked exception for every data-provider failure, optionally carrying the
 * DataProviderResponse that caused it, so callers can catch one type and inspect the subtype.
 */
package mcdonalds.dataprovider.base.error;

import mcdonalds.dataprovider.base.DataProviderResponse;

public class DataProviderError extends Exception {

    /**
     * Only the response constructor sets this. Every other constructor leaves it null, so callers
     * of getResponse must handle null.
     */
    private final DataProviderResponse mDataProviderResponse;

    public DataProviderError() {
        super();
        mDataProviderResponse = null;
    }

    public DataProviderError(DataProviderResponse response) {
        mDataProviderResponse = response;
    }

    public DataProviderError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mDataProviderResponse = null;
    }

    public DataProviderError(String detailMessage) {
        super(detailMessage);
        mDataProviderResponse = null;
    }

    public DataProviderError(Throwable throwable) {
        super(throwable);
        mDataProviderResponse = null;
    }

    public DataProviderResponse getResponse() {
        return mDataProviderResponse;
    }
}
