/*
 * Unchecked exception that the configuration lookups throw when an id has no stored url, key or
 * data, so callers need no throws clause.
 */
package mcdonalds.dataprovider.base.error;

/**
 * Thrown if some data is missing.
 */
public class MissingDataException extends RuntimeException {
    public MissingDataException(String detailMessage) {
        super(detailMessage);
    }

    public MissingDataException(Throwable throwable) {
        super(throwable);
    }

    public MissingDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
