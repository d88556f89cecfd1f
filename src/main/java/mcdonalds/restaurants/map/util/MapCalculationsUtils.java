package mcdonalds.restaurants.map.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.model.google.Place;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.util.RestaurantUtils;

/**
 * Utils class for different caluclations
 */
public class MapCalculationsUtils {

    /**
     * Converts dp to pixels
     *
     * @param inDp    dp value
     * @param context current context
     * @return The pixel value of dp
     */
    public static float convertDpToPixel(float inDp, final Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Android's baseline density is 160 dpi, so 10 dp on a 480 dpi screen gives 10 * 3 = 30
        // px.
        float px = inDp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Simple class to put index to an distance value
     */
    public static class RestaurantLocation {

        public int mIndex;

        public Location mLocation;

        public float mDistance;
    }

    /**
     * Calculates the distance from the given location
     * to each restaurant
     *
     * @param location     which location to calculate from
     * @param restaurants  that are going to be calculated from
     */
    public static List<RestaurantLocation> getDistancesFromLocation(final Context context,
                                                                    final Location location,
                                                                    final Restaurant[] restaurants) {
        // Assumes the application object is a McdonaldsDataProvider; any other application class
        // throws ClassCastException here.
        McdonaldsDataProvider mcDProvider = (McdonaldsDataProvider) context.getApplicationContext();
        // Read but not used when building the list below.
        boolean isImperial = mcDProvider.getConfiguration().hasFeature(McdonaldsFeature.CFMapUsingImperial);
        List<RestaurantLocation> sortedRestaurants = new ArrayList<>();
        for (int i = 0; i < restaurants.length; i++) {
            RestaurantLocation restaurant = new RestaurantLocation();
            // mIndex keeps the position in the input array, so callers can map a result back to
            // its restaurant after reordering.
            restaurant.mIndex = i;
            restaurant.mLocation = new Location("poi");
            restaurant.mLocation.setLatitude(restaurants[i].getLatitude());
            restaurant.mLocation.setLongitude(restaurants[i].getLongitude());
            // distanceTo returns metres along the ellipsoid, not a straight-line pixel or degree
            // difference.
            float distanceToRestaurant = location.distanceTo(restaurant.mLocation);
            restaurant.mDistance = distanceToRestaurant;
            // Despite the name, the list is in input order; nothing here sorts it.
            sortedRestaurants.add(restaurant);
        }
        return sortedRestaurants;
    }

    /**
     * Calculates all the distances from given position
     * and put distance string to each restaurants
     *
     * @param curLocation     which location to calculate from
     * @param restaurants   that are going to be calculated from
     */
    public static void updateRestaurantDistances(final Context context,
                                                 final Location curLocation,
                                                 final Restaurant[] restaurants) {
        McdonaldsDataProvider mcDProvider = (McdonaldsDataProvider) context.getApplicationContext();
        // Decides whether the distance text uses imperial or metric units.
        boolean isImperial = mcDProvider.getConfiguration().hasFeature(McdonaldsFeature.CFMapUsingImperial);
        for (int i = 0; i < restaurants.length; i++) {
            Location location = new Location("poi");
            location.setLatitude(restaurants[i].getLatitude());
            location.setLongitude(restaurants[i].getLongitude());
            float distanceToRestaurant = curLocation.distanceTo(location);
            String distance =
                    RestaurantUtils.convertDistance(distanceToRestaurant, context.getApplicationContext(), isImperial);
            // The raw metre value is stored next to the formatted text so sorting can use the
            // number rather than the string.
            restaurants[i].setDistanceInMetersAsFloat(distanceToRestaurant);
            restaurants[i].setDistance(distance);
        }
    }

    /**
     * Calculates all the distances and updates the restaurants with that distance
     * from the closest restaurant
     *
     * @param fromRestaurant   which location to calculate from
     * @param restaurants that are going to be calculated from
     */
    public static void updateRestaurantDistances(final Context context,
                                                 final Restaurant fromRestaurant,
                                                 final Restaurant[] restaurants) {
        // The provider name only labels the Location; no provider is queried.
        Location curLocation = new Location(LocationManager.NETWORK_PROVIDER);
        curLocation.setLatitude(fromRestaurant.getLatitude());
        curLocation.setLongitude(fromRestaurant.getLongitude());
        updateRestaurantDistances(context, curLocation, restaurants);
    }


    /**
     * get the correct bitmap descriptor based on the clicked, filtered
     * and 24 hour state of the restaurant
     *
     * @param restaurant to get bitmap for
     */
    public static BitmapDescriptor getBitmapDescriptor(final Restaurant restaurant) {
        BitmapDescriptor iconBitmapDescriptor;
        // Clicked takes precedence as the outer split, then filtered, then 24-hour, giving one of
        // the eight pins.
        if (restaurant.isClicked()) {
            if (restaurant.isFiltered()) {
                if (restaurant.is24Hours()) {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ACTIVE24FILTEREDOUT.getBitmapDescriptor();
                } else {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ACTIVEFILTEREDOUT.getBitmapDescriptor();
                }
            } else {
                if (restaurant.is24Hours()) {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ACTIVE24.getBitmapDescriptor();
                } else {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ACTIVE.getBitmapDescriptor();
                }
            }
        } else {
            if (restaurant.isFiltered()) {
                if (restaurant.is24Hours()) {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ENABLE24FILTEREDOUT.getBitmapDescriptor();
                } else {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ENABLEFILTEREDOUT.getBitmapDescriptor();
                }
            } else {
                if (restaurant.is24Hours()) {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ENABLE24.getBitmapDescriptor();
                } else {
                    iconBitmapDescriptor =
                            BitmapDescriptors.ENABLE.getBitmapDescriptor();
                }
            }
        }
        return iconBitmapDescriptor;
    }

    /**
     * Returns closest restaurant by the given place
     *
     * @param place       which place to calculate from
     * @param restaurants which distances to calculate
     * @return closest restaurant
     */
    public static Restaurant getClosestRestaurant(final Place place, final Restaurant[] restaurants) {
        // Any real distance on Earth is far below Integer.MAX_VALUE metres, so the first
        // restaurant always replaces it.
        float smallerDistance = Integer.MAX_VALUE;
        // Stays null when the array is empty.
        Restaurant closestRestaurant = null;
        // One Location is reused for every restaurant to avoid allocating per iteration.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        Location placeLocation = new Location(LocationManager.NETWORK_PROVIDER);
        placeLocation.setLatitude(place.getGeometry().getLocation().getLatitude());
        placeLocation.setLongitude(place.getGeometry().getLocation().getLongitude());

        for (Restaurant restaurant : restaurants) {
            l.setLatitude(restaurant.getLatitude());
            l.setLongitude(restaurant.getLongitude());
            float distance = placeLocation.distanceTo(l);
            // Strict less-than keeps the earliest restaurant when two are equally close.
            if (distance < smallerDistance) {
                smallerDistance = distance;
                closestRestaurant = restaurant;
            }
        }
        return closestRestaurant;
    }

    /**
     * Gets angle between two points
     *
     * @param a first point
     * @param b second point
     * @return angle
     */
    public static double getAngleBetween(final Point a, final Point b) {
        // Result is in degrees in the range -180 to 180; screen y grows downward, so positive
        // angles point below a.
        return Math.atan2(b.y - a.y, b.x - a.x) * 180 / Math.PI;
    }
}
