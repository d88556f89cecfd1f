/*
 * Maps one configuration category to an ORMLite table with an id key, a name, a sort order and
 * four image strings, high and low resolution in normal and selected form, read through getters.
 */
package co.braviria.sdk.model.configuration;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is used exactly as spelled; changing it points the mapping at a different table.
 */
@DatabaseTable(tableName="ConfigurationCaterogry")
public class ConfigurationCategory {

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getHighResolutionImage() {
        return highResolutionImage;
    }
    public String getLowResolutionImage() {
        return lowResolutionImage;
    }
    public String getHighResolutionSelectedImage() {
        return highResolutionSelectedImage;
    }

    public String getLowResolutionSelectedImage() {
        return lowResolutionSelectedImage;
    }

    @DatabaseField(columnName="id", id=true)
    private int id;

    @DatabaseField(columnName="name")
    private String name;

    @DatabaseField(columnName="sortOrder")
    private int sortOrder;

    @DatabaseField(columnName="highResolutionImage")
    private String highResolutionImage;

    @DatabaseField(columnName="lowResolutionImage")
    private String lowResolutionImage;

    @DatabaseField(columnName="highResolutionSelectedImage")
    private String highResolutionSelectedImage;

    @DatabaseField(columnName="lowResolutionSelectedImage")
    private String lowResolutionSelectedImage;

    /**
     * Stored as the configuration_id column linking each category row to its Configuration;
     * transient, so Gson skips it when parsing, and GetConfigurationRequest sets it before saving.
     */
    @DatabaseField(columnName="configuration_id", foreign=true)
    transient Configuration configuration;
}
