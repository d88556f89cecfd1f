/*
 * A Volley listener that keeps its last result and the time it arrived, so a request repeated
 * inside a fixed window is answered from memory. Callers first try useLastResponse; when it
 * returns false they pass this object to Volley, whose onResponse stores the fresh result and
 * forwards it.
 */
package mcdonalds.dataprovider.base.helper;

import com.android.volley.Response;

public class CachedResponseListener<T> implements Response.Listener<T>
{
    final private long mValidTime;

    private long mLastResultTimeStamp;

    private T mLastResult;

    private Response.Listener<T> mResponse;


    public CachedResponseListener(long validTime)
    {
        mValidTime = validTime;
    }

    public void setResponseListener(Response.Listener<T> listener)
    {
        mResponse = listener;
    }

    public boolean isLastResponseValid()
    {
        // Example: with validTime 60000 and a result stored at t=1000, the result is reused until
        // t=61000; a null result is never reused.
        return mLastResult != null && System.currentTimeMillis() < mLastResultTimeStamp + mValidTime;
    }

    public boolean useLastResponse(Response.Listener<T> listener)
    {
        boolean hasUsed = false;

        // The listener is set even on a miss, so the later network result reaches it through
        // onResponse.
        setResponseListener(listener);
        if(isLastResponseValid())
        {
            // Delivered straight to the listener, so the timestamp is kept and reuse does not
            // extend the valid time.
            mResponse.onResponse(mLastResult);
            hasUsed = true;
        }

        return hasUsed;
    }

    @Override
    public void onResponse(T response)
    {
        mLastResult = response;
        mLastResultTimeStamp = System.currentTimeMillis();

        // A listener must already be set through setResponseListener or useLastResponse, because
        // it is called without a check.
        mResponse.onResponse(response);
    }

}
