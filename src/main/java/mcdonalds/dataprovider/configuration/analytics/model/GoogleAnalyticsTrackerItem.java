/*
 * Adds a package-visible numeric event value to the base tracker item, read through getValue().
 */
package mcdonalds.dataprovider.configuration.analytics.model;

public class GoogleAnalyticsTrackerItem extends TrackerItem {

    long value;

    public long getValue() {
        return value;
    }

}
