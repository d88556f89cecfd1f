package mcdonalds.dataprovider.configuration.analytics.model;

/**
 * Category and action of an event, shared by the tracker items of every tracker.
 */
public class TrackerItem {

    String category;
    String action;

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

}
