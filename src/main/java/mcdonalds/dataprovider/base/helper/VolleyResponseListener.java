/*
 * An adapter that Volley calls when a request completes. It turns each success into onSuccess and
 * each VolleyError into one of this library's DataProviderError types, which it passes to onFail.
 * One object serves as both the success listener and the error listener of a request, and each
 * callback reaches the wrapped listener exactly once.
 */
package mcdonalds.dataprovider.base.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.error.AuthError;
import mcdonalds.dataprovider.base.error.DataError;
import mcdonalds.dataprovider.base.error.DataProviderError;

/**
 * This is a helper class for the responselistener used in volley. It maps volley results and errors onto a
 * DataProviderListener. This is here so that implementors of McdonaldsDataProvider dont have
 * to implement responseListeners. They only need to use the DataProviderListener.
 */
public class VolleyResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {

    DataProviderListener<T> mListener;

    public VolleyResponseListener(DataProviderListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(T data) {
        mListener.onSuccess(data);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        DataProviderError dataError;

        // NoConnectionError is tested before NetworkError because Volley's NoConnectionError
        // extends NetworkError; in the reverse order, missing connectivity would be reported as a
        // plain DataError.
        if (volleyError instanceof NoConnectionError) {
                dataError = new mcdonalds.dataprovider.base.error.NoConnectionError(volleyError.getCause());
        } else if (volleyError instanceof NetworkError) {
            // When the server answered, its response is wrapped so callers can read it through
            // getResponse; otherwise only the cause is kept.
            if (volleyError.networkResponse != null) {
                dataError = new DataError(new VolleyResponse(volleyError.networkResponse));
            } else {
                dataError = new DataError(volleyError.getCause());
            }
        } else if (volleyError instanceof ServerError) {
            if (volleyError.networkResponse != null) {
                dataError = new mcdonalds.dataprovider.base.error.ServerError(new VolleyResponse(volleyError.networkResponse));
            } else {
                // Without a network response this error carries neither response nor cause.
                dataError = new mcdonalds.dataprovider.base.error.ServerError();
            }
        } else if (volleyError instanceof TimeoutError) {
            // Timeouts carry neither response nor cause.
            dataError = new mcdonalds.dataprovider.base.error.TimeoutError();
        } else if (volleyError instanceof ParseError) {
            if (volleyError.networkResponse != null) {
                dataError = new mcdonalds.dataprovider.base.error.ParseError(new VolleyResponse(volleyError.networkResponse));
            } else {
                dataError = new mcdonalds.dataprovider.base.error.ParseError(volleyError.getCause());
            }
        } else if (volleyError instanceof AuthFailureError) {
            // Authentication failures drop both the network response and the cause.
            dataError = new AuthError();
        } else {
            // Any other VolleyError type is passed on as a generic DataError.
            if (volleyError.networkResponse != null) {
                dataError = new DataError(new VolleyResponse(volleyError.networkResponse));
            } else {
                // Here the Volley error itself becomes the cause, while the NetworkError branch
                // keeps only getCause().
                dataError = new DataError(volleyError);
            }
        }

        mListener.onFail(dataError);
    }
}
