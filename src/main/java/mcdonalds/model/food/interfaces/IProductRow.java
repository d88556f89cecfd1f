/*
 * Common view of a product row: its title, its image id, and settable image and list-image URLs.
 */
package mcdonalds.model.food.interfaces;

public interface IProductRow {
    String getTitle();

    String getImageId();

    String getImageUrl();

    void setImageUrl(String imageUrl);

    String getListImageUrl();

    void setListImageUrl(String imageUrl);
}
