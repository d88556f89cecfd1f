/*
 * One product's nutrition record as bound from JSON: title, id, description, allergens, a list of
 * ingredients, a list of nutrition entries, and a full and a list image, each given as an id and a
 * URL. As an IProductRow it can be shown as a row next to NutritionSection. Jackson creates it
 * with the empty constructor and fills fields by key, skipping unknown keys. The two image URLs
 * can also be written through setters after binding.
 */
package mcdonalds.model.food.nutrition;

import java.util.ArrayList;

import mcdonalds.model.food.interfaces.IProductRow;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NutritionProduct implements IProductRow {

    @JsonProperty("description")
    private String description;

    @JsonProperty("listImageId")
    private String mListImageId;

    @JsonProperty("listImageUrl")
    private String mListImageUrl;

    @JsonProperty("allergens")
    private ArrayList<String> allergens;

    @JsonProperty("imageId")
    private String imageId;

    /**
     * Bound from the "rawItems" key and returned whole by getNutritionIngredients.
     */
    @JsonProperty("rawItems")
    private ArrayList<NutritionIngredient> rawItems;

    @JsonProperty("nutrition")
    private ArrayList<NutritionField> nutrition;

    @JsonProperty("title")
    private String title;

    @JsonProperty("id")
    private String id;

    @JsonProperty("imageUrl")
    private String mImageUrl;


    @JsonCreator
    public NutritionProduct() {

    }


    /**
     * Leaves description and both list-image fields null; setListImageUrl can fill the list URL
     * afterwards.
     */
    @JsonIgnore
    public NutritionProduct(ArrayList<String> allergens, String imageId,
                            ArrayList<NutritionIngredient> rawItems, ArrayList<NutritionField> nutrition, String title, String id, String imageUrl) {
        this.allergens = allergens;
        this.imageId = imageId;
        this.rawItems = rawItems;
        this.nutrition = nutrition;
        this.title = title;
        this.id = id;
        this.mImageUrl = imageUrl;
    }


    /**
     * Returns the list bound from "allergens", or null when that key was absent.
     */
    @JsonIgnore
    public ArrayList<String> getAllergiesInMeal() {
        return this.allergens;
    }

    @JsonIgnore
    public ArrayList<NutritionIngredient> getNutritionIngredients() {
        return this.rawItems;
    }

    @JsonIgnore
    public String getDescription() {
        return this.description;
    }

    @Override
    @JsonIgnore
    public String getTitle() {
        return this.title;
    }

    @Override
    @JsonIgnore
    public String getImageId() {
        return this.imageId;
    }

    @JsonIgnore
    public String getListImageId() {
        return mListImageId;
    }

    @JsonIgnore
    public String getId() {
        return id;
    }

    @JsonIgnore
    public ArrayList<NutritionField> getNutritionField() {
        return this.nutrition;
    }

    @Override
    public String toString() {
        // Includes description and the full image URL but neither list-image field.
        return "NutritionProduct [allergens=" + allergens + ", imageId=" + imageId + ", rawItems="
                + rawItems + ", nutrition=" + nutrition + ", title=" + title + ", id=" + id
                + ", description=" + description + "imageUrl" + mImageUrl + "]";
    }


    @Override
    @JsonIgnore
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    @JsonIgnore
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public String getListImageUrl() {
        return mListImageUrl;
    }

    @Override
    public void setListImageUrl(String mListImageUrl) {
        this.mListImageUrl = mListImageUrl;
    }

}
