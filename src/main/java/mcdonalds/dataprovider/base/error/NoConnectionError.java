/*
 * A DataError subtype raised when Volley reports that no network connection exists.
 */
package mcdonalds.dataprovider.base.error;

public class NoConnectionError extends DataError {

    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable e) {
        super(e);
    }
}
