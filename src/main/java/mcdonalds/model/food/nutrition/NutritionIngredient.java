/*
 * One ingredient of a product as bound from JSON: its title, an ingredients text and the allergen
 * names it carries. Jackson uses the empty constructor and fills the fields by their JSON keys,
 * skipping unknown ones. The three-argument constructor serves code that builds ingredients
 * directly.
 */
package mcdonalds.model.food.nutrition;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NutritionIngredient {

    @JsonProperty("allergens")
    private ArrayList<String> allergens;

    @JsonProperty("ingredients")
    private String ingredients;

    @JsonProperty("title")
    private String title;

    @JsonIgnore
    public NutritionIngredient(ArrayList<String> allergies, String ingredients, String title) {
        // The allergies parameter fills the field bound to the "allergens" key, which
        // getAllergiesCausedByIngredient returns.
        this.allergens = allergies;
        this.ingredients = ingredients;
        this.title = title;
    }

    @JsonCreator
    public NutritionIngredient() {

    }

    @JsonIgnore
    public ArrayList<String> getAllergiesCausedByIngredient() {
        return this.allergens;
    }

    @JsonIgnore
    public String getIngredients() {
        return this.ingredients;
    }

    @JsonIgnore
    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return "NutritionIngredient [allergens=" + allergens + ", ingredients=" + ingredients
                + ", title=" + title + "]";
    }


}
