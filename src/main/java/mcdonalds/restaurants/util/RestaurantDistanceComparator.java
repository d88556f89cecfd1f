/*
 * Orders restaurants by ascending distance in meters, so sorting with it puts the nearest first.
 */
package mcdonalds.restaurants.util;

import java.io.Serializable;
import java.util.Comparator;

import mcdonalds.model.restaurant.Restaurant;

/*
 * {@link Comparator} that compares two {@link Restaurant} instances based on the distanceInMeters attribute.
 */
public class RestaurantDistanceComparator implements Comparator<Restaurant>, Serializable {

    private static final long serialVersionUID = 5457500852429427607L;

    @Override
    public int compare(final Restaurant r1, final Restaurant r2) {
        // Float.compare places NaN after every number and treats -0.0 as less than 0.0.
        return Float.compare(r1.getDistanceInMetersAsFloat(), r2.getDistanceInMetersAsFloat());
    }
}
