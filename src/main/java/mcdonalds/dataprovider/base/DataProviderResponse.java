package mcdonalds.dataprovider.base;

import java.util.Map;

/**
 * This class represents an Http response received from DataProvider
 * 
 */
public interface DataProviderResponse {
    /**
     * Http status code.
     */
    public abstract int getStatusCode();

    /**
     * Raw data for this response.
     */
    public abstract byte[] getData();

    /**
     * @return Response headers
     */
    public abstract Map<String, String> getHeaders();

    /**
     * True if the server returned a 304 and the data was already in cache.
     */
    public abstract boolean getNotModified();

}
