package mcdonalds.model.google;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Route data for drawing a path on a map; all fields are public and none is set here.
 */
public class Directions {

    /**
     * List of coordinates representing the full route used to show the path on
     * map.
     */
    public List<LatLng> route;

    /** Route copyright text */
    public String copyrightText;

    /** Warning text for route */
    public String warningText;

}
