/*
 * Holds a merchant as parsed by ListMerchantsRequest: name, images, branch venues, subcategories
 * and an update timestamp.
 */
package co.braviria.sdk.model.offer;

import java.util.Date;
import java.util.List;

/**
 * Every field is public as well as having a getter, so code can change values directly without
 * going through the accessors.
 */
public class Merchant {

    /**
     * Unique id of the Merchant
     */
    public int id;

    /**
     * Name of the merchant
     */
    public String name;

    public String highResolutionImage;
    public String lowResolutionImage;
    public String highResolutionThumbnail;
    public String lowResolutionThumbnail;

    public List<Venue> branches;
    public List<SubCategory> subCategories;

    /**
     * Timestamp of the last update of the record
     */
    public Date lastUpdatedAt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHighResolutionImage() {
        return highResolutionImage;
    }

    public String getLowResolutionImage() {
        return lowResolutionImage;
    }

    public String getHighResolutionThumbnail() {
        return highResolutionThumbnail;
    }

    public String getLowResolutionThumbnail() {
        return lowResolutionThumbnail;
    }

    public List<Venue> getBranches() {
        return branches;
    }

    /**
     * Stores the list it is given in place of the branches read from JSON. A null argument leaves
     * the merchant with no branch list.
     */
    public void setBranches(List<Venue> branches) {
        this.branches = branches;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    /**
     * Null when the JSON has no lastUpdatedAt.
     */
    public Date getLastUpdatedAt() {
        return lastUpdatedAt;
    }
}
