/*
 * One nutrition entry bound from JSON: a value, a title and two more strings under the keys gdaa
 * and gdac, all kept as text. Jackson creates it through the empty @JsonCreator constructor and
 * then sets the annotated fields. The four-argument constructor is marked @JsonIgnore and serves
 * code that builds entries directly.
 */
package mcdonalds.model.food.nutrition;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NutritionField {

    @JsonProperty("value")
    private String value;

    @JsonProperty("title")
    private String title;

    @JsonProperty("gdaa")
    private String gdaa;

    @JsonProperty("gdac")
    private String gdac;

    @JsonCreator
    public NutritionField() {

    }

    @JsonIgnore
    public NutritionField(String value, String title, String gdaa, String gdac) {
        this.value = value;
        this.title = title;
        this.gdaa = gdaa;
        this.gdac = gdac;

    }

    @JsonIgnore
    public String getValue() {
        return this.value;
    }

    @JsonIgnore
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the "gdaa" field; getGdaChild likewise returns "gdac".
     */
    @JsonIgnore
    public String getGdaAdult() {
        return this.gdaa;
    }

    @JsonIgnore
    public String getGdaChild() {
        return this.gdac;
    }

    @Override
    public String toString() {
        return "NutritionCard [value=" + value + ", title=" + title + ", gdaa=" + gdaa
                + ", gdac=" + gdac + "]";
    }


}
