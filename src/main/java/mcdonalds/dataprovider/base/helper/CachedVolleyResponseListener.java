package mcdonalds.dataprovider.base.helper;

import mcdonalds.dataprovider.base.CachedAndDataProviderListener;

/**
 * This is a helper class for the responselistener used in volley. Is a subclass of VolleyResponseListener and adds
 * support for cached results. This is here so that implementors of McdonaldsDataProvider dont have
 * to implement responseListeners. They only need to use the CachedAndDataProviderListener.
 *
 * @param <T>
 */
public class CachedVolleyResponseListener<T> extends VolleyResponseListener<T>
{
    /**
     * Same object as the parent's listener, kept with its cached type so onCached can reach
     * onCachedSuccess.
     */
    CachedAndDataProviderListener<T> mListener;

    public CachedVolleyResponseListener(CachedAndDataProviderListener<T> listener)
    {
        super(listener);

        mListener = listener;
    }

    /**
     * Reports a result from cache instead of through onSuccess.
     */
    public void onCached(T response)
    {
        mListener.onCachedSuccess(response);
    }
}
