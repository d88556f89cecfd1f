/*
 * Signals a response that could not be parsed, carrying either the raw response or the underlying
 * cause.
 */
package mcdonalds.dataprovider.base.error;

import mcdonalds.dataprovider.base.DataProviderResponse;

public class ParseError extends DataProviderError {
    public ParseError() {
    }

    public ParseError(DataProviderResponse response) {
        super(response);
    }

    public ParseError(Throwable e) {
        super(e);
    }
}
