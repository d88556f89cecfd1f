package mcdonalds.core.base.loader;

/**
 * The outcome of a load: the data of a successful load, or the failure. Which constructor is used
 * decides isSuccess.
 */
public class LoaderResult<T> {

    private final T mData;
    private final boolean mSuccess;

    /**
     * A successful load.
     */
    public LoaderResult(T data) {
        mData = data;
        mSuccess = true;
    }

    /**
     * A failed load; the exception may be null.
     */
    public LoaderResult(Exception exception) {
        mData = null;
        mSuccess = false;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public T getData() {
        return mData;
    }
}
