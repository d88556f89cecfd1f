/*
 * Pairs a fixed URL string with a provider name and returns a new query builder over that URL on
 * each request.
 */
package mcdonalds.dataprovider.configuration;

public class NormalUrl implements McdonaldsConfiguration.Url {
    private final String mProvider;
    private final String mUrl;

    public NormalUrl (String provider, String url) {
        mProvider = provider;
        mUrl = url;
    }

    /**
     * Each call parses mUrl again, so arguments set on one builder never reach another builder or
     * this object's toString().
     */
    @Override
    public UriBuilder getArgBuilder() {
        return new UriBuilder(mUrl);
    }

    @Override
    public String getProvider() {
        return mProvider;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
