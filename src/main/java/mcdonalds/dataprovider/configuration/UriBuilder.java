/*
 * Wraps Android's Uri.Builder to append query parameters to a parsed URL, skipping null or empty
 * values, and renders the finished URI through toString().
 */
package mcdonalds.dataprovider.configuration;

import android.net.Uri;

public class UriBuilder implements McdonaldsConfiguration.ArgBuilder {

    private Uri.Builder mUriBuilder;

    public UriBuilder (String url) {
        final Uri uri = Uri.parse(url);
        if(uri != null) {
            mUriBuilder = uri.buildUpon();
        }
    }

    @Override
    public UriBuilder setArg (String key, String value) {
        // Null and empty values are dropped, so setArg("q", "") adds nothing; the key itself is
        // not checked.
        if (value != null && !"".equals(value)) {
            mUriBuilder.appendQueryParameter(key, value);
        }

        // Returning this lets several setArg calls be chained.
        return this;
    }

    @Override
    public String toString() {
        return mUriBuilder.build().toString();
    }

}
