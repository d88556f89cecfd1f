/*
 * Holds one category as parsed from the JSON that ListCategoriesRequest receives. Every value is
 * read-only through its getter except the consumer-enabled flag.
 */
package co.braviria.sdk.model.offer;

public class Category {
    /**
     * This is the only field with a setter, so callers can change it after parsing. Fields missing
     * from the JSON keep the Java defaults of false, 0 or null.
     */
    private boolean consumerEnabled;
    private String highResolutionImage;
    private String highResolutionSelectedImage;
    private int id;
    private String lowResolutionImage;
    private String lowResolutionSelectedImage;
    private String name;
    private int sortOrder;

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

    public boolean isConsumerEnabled() {
        return consumerEnabled;
    }

    public void setConsumerEnabled(boolean consumerEnabled) {
        this.consumerEnabled = consumerEnabled;
    }
}
