/*
 * Holds a generic JSON reply made of an ok flag and an action string. Unknown keys are skipped,
 * and the getters are marked ignored, so the annotated fields carry the mapping.
 */
package mcdonalds.model.simpleresponse;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleResponse {

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("action")
    private String action;


    @JsonIgnore
    public boolean getOk() {
        return ok;
    }

    @JsonIgnore
    public String getAction(){
        return action;
    }

    /**
     * Builds a reply by hand, outside JSON parsing.
     */
    @JsonIgnore
    public SimpleResponse(boolean ok, String action) {
        this.ok = ok;
        this.action = action;
    }

    /**
     * Jackson creates the object through this constructor and then fills the fields. A missing key
     * leaves ok false or action null.
     */
    @JsonCreator
    public SimpleResponse() {
    }

    @Override
    public String toString() {
        return "SimpleResponse{" +
                "ok=" + ok +
                ", action='" + action + '\'' +
                '}';
    }
}
