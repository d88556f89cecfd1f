package mcdonalds.dataprovider.base;

/**
 * For dataprovider that support onCached the view onCachedSuccess should be called. A new/fresh response is then
 * given @see {@link DataProviderListener}.onSuccess
 */
public interface CachedAndDataProviderListener<T> extends DataProviderListener<T> {
	/**
	 * Is called for the first time when data is found in cache
	 */
	abstract void onCachedSuccess(T t);
}
