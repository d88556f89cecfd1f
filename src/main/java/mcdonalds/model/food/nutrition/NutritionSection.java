/*
 * A titled group of nutrition products bound from JSON, with its own image id and URL. It also
 * acts as an IProductRow, so a section can be shown as a row. Jackson builds it with the empty
 * constructor and fills fields by key, skipping unknown ones. It keeps a single image URL, which
 * answers both the image and the list-image getters.
 */
package mcdonalds.model.food.nutrition;

import java.util.List;

import mcdonalds.model.food.interfaces.IProductRow;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NutritionSection implements IProductRow {

    /**
     * Returned as is by getNutritionItems, and null if the JSON has no "items" key.
     */
    @JsonProperty("items")
    private List<NutritionProduct> items;

    @JsonProperty("imageId")
    private String imageId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("imageUrl")
    private String mImageUrl;

    @JsonCreator
    public NutritionSection() {

    }

    @JsonIgnore
    public NutritionSection(List<NutritionProduct> items, String imageId, String title, String mImageUrl) {
        this.items = items;
        this.imageId = imageId;
        this.title = title;
        this.mImageUrl = mImageUrl;
    }

    @JsonIgnore
    public List<NutritionProduct> getNutritionItems() {
        return this.items;
    }

    @Override
    @JsonIgnore
    public String getTitle() {
        return this.title;
    }

    @Override
    @JsonIgnore
    public String getImageUrl() {
        return this.mImageUrl;
    }

    @Override
    @JsonIgnore
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;

    }

    @Override
    @JsonIgnore
    public String getImageId() {
        return this.imageId;
    }

    @Override
    public String toString() {
        return "NutritionSection [items=" + items + ", imageId=" + imageId + ", title=" + title
                + "]";
    }

    @Override
    public String getListImageUrl() {
        // Returns the same field as getImageUrl, so setImageUrl changes both results.
        return mImageUrl;
    }

    @Override
    public void setListImageUrl(String mListImageId) {
    }
}
