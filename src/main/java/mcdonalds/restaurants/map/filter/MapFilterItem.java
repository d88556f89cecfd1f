package mcdonalds.restaurants.map.filter;

/*
 * Filter item, usually displayed as a checkable item in a list.
 */
public class MapFilterItem {

    /**
     * Used both as the shown label and as the identity for matching and saving.
     */
    private String mFilterText;
    private boolean mIsOn;

    /**
     * MapFilterItem constructor.
     */
    public MapFilterItem(String filterText) {
        mFilterText = filterText;
        // Off by default; a restored state arrives later through setIsOn.
        mIsOn = false;
    }

    /**
     * Returns the filter state
     */
    public boolean isOn() {
        return mIsOn;
    }

    /**
     * Sets the filter state
     */
    public void setIsOn(boolean isOn) {
        mIsOn = isOn;
    }

    /**
     * Returns the filter name
     */
    public String getFilterText() {
        return mFilterText;
    }
}
