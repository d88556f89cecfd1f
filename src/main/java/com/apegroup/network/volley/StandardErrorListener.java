package com.apegroup.network.volley;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error listener that only logs the error.
 */
public class StandardErrorListener implements Response.ErrorListener {

    private static final String TAG = "StandardErrorListener";

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "Volley error: " + error, error);
    }
}
