/*
 * Adds a package-visible int type code, which getType() returns widened to long.
 */
package mcdonalds.dataprovider.configuration.analytics.model;

public class VMobTrackerItem extends TrackerItem {

    int type;

    public long getType() {
        return type;
    }

}
