/*
 * Holds one parsed JSON result with its geometry and vicinity text. Unknown keys are skipped, and
 * the getters are marked ignored, so the annotated fields carry the mapping.
 */
package mcdonalds.model.google;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Vicinity {

    @JsonProperty("geometry")
    private Geometry geometry;

    @JsonProperty("vicinity")
    private String vicinity;

    @JsonIgnore
    public Geometry getGeometry() {
        return geometry;
    }

    @JsonIgnore
    public String getVicinity() {
        return vicinity;
    }

    /**
     * Prints both fields for logging, calling toString on the geometry.
     */
    @Override
    public String toString() {
        return "Vicinity [vicinity=" + vicinity + ", geometry=" + geometry + "]";
    }
}
