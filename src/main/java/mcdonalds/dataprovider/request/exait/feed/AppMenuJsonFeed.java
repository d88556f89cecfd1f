/*
 * Maps the app menu JSON: the "sections" array becomes menu sections returned by
 * getAppMenuSections, and "title" is also read as a section array, while other keys are ignored.
 */
package mcdonalds.dataprovider.request.exait.feed;

import java.util.Arrays;

import mcdonalds.model.appmenu.AppMenuItemSection;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMenuJsonFeed {

    @JsonProperty(value = "sections")
    private AppMenuItemSection[] sections;

    @JsonIgnore
    public AppMenuItemSection[] getAppMenuSections() {
        return sections;
    }

    @JsonIgnore
    public void setEnabledActivities() {
    }

    @JsonProperty(value = "title")
    private AppMenuItemSection[] title;

    @Override
    public String toString() {
        return "AppMenuJsonFeed [sections=" + Arrays.toString(sections)
                + ", title=" + Arrays.toString(title) + "]";
    }
}
