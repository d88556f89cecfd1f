package mcdonalds.restaurants.network.loader;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;

/**
 * This class wrapps the result from the loaders, its used to pass result or errors
 */
public class LoaderResult<T> {
    /**
     * Exactly one of result and errorCode is set by the constructors; the other stays null, so
     * callers check getErrorCode() first.
     */
    T result = null;
    McdonaldsErrorDialog.ErrorCode errorCode;


    public LoaderResult(T result) {
        this.result = result;
    }

    public LoaderResult(McdonaldsErrorDialog.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public McdonaldsErrorDialog.ErrorCode getErrorCode() {
        return errorCode;
    }

}
