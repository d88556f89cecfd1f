/*
 * Top-level nutrition data bound from JSON by Jackson: allergen names used as filters, a long and
 * a short disclaimer, and the list of sections. Jackson fills the @JsonProperty fields by key and
 * skips unknown keys, and the getters, marked @JsonIgnore, only read back what was bound. A key
 * missing from the JSON leaves its field null.
 */
package mcdonalds.model.food.nutrition;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NutritionAndFilters {

    @JsonProperty("allergens")
    private ArrayList<String> allergens;

    @JsonProperty("longDisclaimer")
    private String longDisclaimer;

    @JsonProperty("disclaimer")
    private String disclaimer;

    @JsonProperty("sections")
    private ArrayList<NutritionSection> sections;

    @JsonIgnore
    public ArrayList<String> getAvailableAllergyFilters() {
        return this.allergens;
    }

    @JsonIgnore
    public String getLongDisclaimer() {
        return this.longDisclaimer;
    }

    @JsonIgnore
    public String getDisclaimer() {
        return this.disclaimer;
    }

    @JsonIgnore
    public ArrayList<NutritionSection> getSectionItems() {
        return this.sections;
    }

    @Override
    public String toString() {
        return "NutritionAndFilters [allergens=" + allergens + ", longDisclaimer=" + longDisclaimer
                + ", disclaimer=" + disclaimer + ", sections=" + sections + "]";
    }


}
