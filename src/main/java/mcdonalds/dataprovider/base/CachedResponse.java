package mcdonalds.dataprovider.base;

/**
 * Builds the response of a Call hiding details from cache or a new/fresh response
 */
public class CachedResponse<T> {
	private T mResponse;
	/**
	 * False until setResponse; tells a fresh network result apart from one read from cache.
	 */
	private boolean mIsNewResponse = false;

	public void setResponse(T response, boolean isNewResponse) {
		mResponse = response;
		mIsNewResponse = isNewResponse;
	}

	public T getResponse() {
		return mResponse;
	}

	public boolean isNewResponse() {
		return mIsNewResponse;
	}

}
