/*
 * Menu section read from JSON by Jackson, holding a title and an array of normal items; it reports
 * itself as a section through the shared type code and flags.
 */
package mcdonalds.model.appmenu;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMenuItemSection implements AppMenuItem
{

    /**
     * List of items within this section.
     */

    @JsonProperty("items")
    private AppMenuItemNormal[] items;

    /**
     * Title to be displayed
     */

    @JsonProperty("title")
    private String title;

    @Override
    @JsonIgnore
    public String getTitle()
    {
        return title;
    }

    @JsonIgnore
    public AppMenuItemNormal[] getAppMenuItems()
    {
        // Returns the field itself, not a copy, so changes to the array change this section; it
        // stays null when the JSON has no "items" key.
        return items;
    }

    @Override
    @JsonIgnore
    public int getType()
    {
        return TYPE_SECTION;
    }

    @Override
    @JsonIgnore
    public boolean isSection()
    {
        return true;
    }

    @Override
    @JsonIgnore
    public boolean isItem()
    {
        return false;
    }

    @Override
    public String toString()
    {
        // Arrays.toString prints each item through its own toString, and prints null when the
        // array is null.
        return "AppMenuItemSection [items=" + Arrays.toString(items) + ", title=" + title + "]";
    }
}
