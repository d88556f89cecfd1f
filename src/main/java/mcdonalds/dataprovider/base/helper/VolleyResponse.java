package mcdonalds.dataprovider.base.helper;

import com.android.volley.NetworkResponse;

import java.util.Map;

import mcdonalds.dataprovider.base.DataProviderResponse;

/**
 * A DataProviderResponse that reads a Volley NetworkResponse.
 */
public class VolleyResponse implements DataProviderResponse {

    private final NetworkResponse mNetworkResponse;

    public VolleyResponse(NetworkResponse networkResponse) {
        mNetworkResponse = networkResponse;
    }

    @Override
    public int getStatusCode() {
        return mNetworkResponse.statusCode;
    }

    @Override
    public byte[] getData() {
        return mNetworkResponse.data;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mNetworkResponse.headers;
    }

    @Override
    public boolean getNotModified() {
        return mNetworkResponse.notModified;
    }
}
