package mcdonalds.dataprovider.base.dataprovider;

/**
 * All McdonaldsDataProviders must implement this interface, its main purpose is to define the cancelRequests function
 * which is needed in case e.g. the activity is destroyed, then we want to cancel all requests made with it as a tag.
 */

public interface DataProvider<T> {

    /**
     * Called with the same tag object that was attached to the requests; requests carrying any
     * other tag are left running.
     */
    public void cancelRequests(Object tag);

}
