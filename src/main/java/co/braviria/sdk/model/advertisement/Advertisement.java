package co.braviria.sdk.model.advertisement;

import co.braviria.sdk.model.offer.Venue;

import java.util.Date;
import java.util.List;

/**
 * Plain data holder filled from the advertisements JSON response; all fields are public and
 * unvalidated, so any of them may be null or zero when the server omits them.
 */
public class Advertisement {
    public String channelCode;

    public int merchantId;

    public Date dateCreated;

    public Date dateModified;

    public Date startDate;

    public Date endDate;

    public int id;

    public String title;

    public String description;

    public String placementCode;

    /**
     * URL to image file
     */
    public String image;

    /**
     * External url for opening
     */
    public String contentUrl;

    /**
     * Trigger URL
     */
    public String clickThroughUrl;

    /**
     * Size for ordering of yielding
     */
    public int weight;

    public String extendedData;

    public List<Venue> venues;
}
