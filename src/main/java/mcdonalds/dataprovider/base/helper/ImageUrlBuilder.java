package mcdonalds.dataprovider.base.helper;

/**
 * Stores the pattern for creating an url for downloading an image.
 */
public interface ImageUrlBuilder {

    /**
     * Constructs a full Url for an image, based on base image url, image id and dimension.
     */
    public String constructImageDownloadUrl(String imageBaseUrl, String id, int width, int height);

}
