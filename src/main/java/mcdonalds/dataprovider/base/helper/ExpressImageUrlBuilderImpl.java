/*
 * Builds image download urls by adding the id and size as query parameters to the base url.
 */
package mcdonalds.dataprovider.base.helper;

/**
 * Builds a downloadUrl for an image used in Express.
 */
public class ExpressImageUrlBuilderImpl implements ImageUrlBuilder {

    @Override
    public String constructImageDownloadUrl(String imageBaseUrl, String id, int width, int height) {
        StringBuilder sb = new StringBuilder();

        // Example: base B, id a1 and size 200x100 give B?key=a1&width=200&height=100&os=android;
        // the id is appended without url encoding.
        sb.append(imageBaseUrl).append("?key=").append(id).append("&width=").append(width).append("&height=").append(height)
                .append("&os=android");

        return sb.toString();

    }
}
