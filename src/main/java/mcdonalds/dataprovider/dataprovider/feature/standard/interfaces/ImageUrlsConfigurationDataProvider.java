/*
 * Declares how download URLs for promotion, offer and food images are built from an image id and a
 * requested width and height.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard.interfaces;

import mcdonalds.dataprovider.base.dataprovider.DataProvider;

public interface ImageUrlsConfigurationDataProvider extends DataProvider {
    String getPromotionImageUrl(String imageId, int width, int height);

    String getOfferImageUrl(String offerImageId, int width, int height);

    String getFoodImageUrl(String imageId, int width, int height);
}
