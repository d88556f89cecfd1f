package mcdonalds.model.appmenu;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are dropped rather than failing the parse, so the server can add fields
 * without breaking older clients.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMenuItemNormal implements AppMenuItem
{

    /**
     * Indicated whether this menu item should be enabled.
     */

    @JsonProperty("enabled")
    private boolean enabled;

    /**
     * Subtitle to be displayed (optional)
     */

    @JsonProperty("subtitle")
    private String subtitle;

    /**
     * Title to be displayed
     */

    @JsonProperty("title")
    private String title;

    /**
     * URL to be called
     */

    @JsonProperty("onClick")
    private String onClick;

    /**
     * Count to display
     */

    @JsonProperty("count")
    private int count;

    /**
     * Package name (used for detection and for Play Store download
     */

    @JsonProperty("androidPackageName")
    private String androidPackageName;

    /**
     * Google Play Store download link (optional).
     */

    @JsonProperty("googlePlayLink")
    private String googlePlayLink;

    /**
     * Apple iTunes Store download link (optional).
     */

    @JsonProperty("iOSiTunesLink")
    private String iOSiTunesLink;

    /**
     * iOS application name.
     */

    @JsonProperty("iOSAppName")
    private String iOSAppName;

    @JsonIgnore
    public boolean isEnabled()
    {
        return enabled;
    }

    @JsonIgnore
    public String getSubtitle()
    {
        return subtitle;
    }

    @Override
    @JsonIgnore
    public String getTitle()
    {
        return title;
    }

    /**
     * This returns the "onClick" JSON field, which the getter names differently.
     */
    @JsonIgnore
    public String getOnClickUrl()
    {
        return onClick;
    }

    @JsonIgnore
    public int getCount()
    {
        return count;
    }

    /**
     * This returns the "androidPackageName" field; iOSiTunesLink and iOSAppName are parsed but
     * have no getter.
     */
    @JsonIgnore
    public String getPackageName()
    {
        return androidPackageName;
    }

    @JsonIgnore
    public String getGooglePlayLink()
    {
        return googlePlayLink;
    }

    @Override
    @JsonIgnore
    public int getType()
    {
        // Always TYPE_ITEM, so it must stay consistent with isItem returning true.
        return TYPE_ITEM;
    }

    @Override
    @JsonIgnore
    public boolean isSection()
    {
        return false;
    }

    @Override
    @JsonIgnore
    public boolean isItem()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return "AppMenuItemNormal [enabled=" + enabled + ", subtitle=" + subtitle + ", title=" + title + ", onClick=" + onClick + ", count=" + count + ", androidPackageName="
                + androidPackageName + ", googlePlayLink=" + googlePlayLink + ", iOSiTunesLink=" + iOSiTunesLink + ", iOSAppName=" + iOSAppName + "]";
    }
}
