/*
 * Builds image download urls that put the size in the path and the image id in a query parameter.
 */
package mcdonalds.dataprovider.base.helper;

import android.util.Log;

/**
 * Builds a downloadUrl for an image used in VMob.
 */
public class VMobImageUrlBuilderImpl implements ImageUrlBuilder {
    @Override
    public String constructImageDownloadUrl(String imageBaseUrl, String id, int width, int height) {
        StringBuilder sb = new StringBuilder();

        // Example: base B, id p and size 200x100 give Bxy/200/100/?path=p; no slash is added after
        // the base.
        sb.append(imageBaseUrl).append("xy/").append(width).append("/").append(height).append("/?path=").append(id);

        Log.e("images", "string: " + sb.toString());
        return sb.toString();
    }
}
