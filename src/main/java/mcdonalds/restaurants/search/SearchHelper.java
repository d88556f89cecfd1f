/*
 * Static helpers for picking restaurants for a search. getRestaurantsByPlace keeps the restaurants
 * inside a place's viewport. If fewer than ten fall inside, it widens the box by one degree on
 * every side and searches again. It then orders the matches by distance from the place's location
 * through getSortedRestaurants. getRestaurantById is a linear lookup of a restaurant by its id.
 */
package mcdonalds.restaurants.search;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mcdonalds.model.google.Geometry;
import mcdonalds.model.google.Place;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.map.util.MapCalculationsUtils;

public class SearchHelper {
    /**
     * The minimum number of matches accepted before the search box is widened.
     */
    private static final int sMatchingRestaurantsLimit = 10;

    public static Restaurant[] getRestaurantsByPlace(Context context, Restaurant[]mRestaurants, Place topPlace) {

        // The viewport bounds the search, while the place's own location is the point distances
        // are measured from.
        Geometry.Area area = topPlace.getGeometry().getViewport();
        Geometry.Coordinate searchCoordinate = topPlace.getGeometry().getLocation();

        Log.e("search","area: "+area.toString() + " --- "+searchCoordinate.toString());

        LatLng northEast = new LatLng(area.getNorthEast().getLatitude(), area.getNorthEast().getLongitude());
        LatLng southWest = new LatLng(area.getSouthwest().getLatitude(), area.getSouthwest().getLongitude());
        ArrayList<Restaurant> restaurants = getRestaurantsInBounds(mRestaurants, northEast, southWest);
        Log.e("search","restaurants: "+restaurants.size());

        // if too few restaurants were found, widen the search area by one degree on each side
        if (restaurants.size() < sMatchingRestaurantsLimit) {
            // Example: a viewport from latitude 51.4 to 51.6 becomes 50.4 to 52.6, and longitude
            // widens by the same amount.
            double increaseSeachAreaBy = 1;
            northEast = new LatLng(area.getNorthEast().getLatitude() + increaseSeachAreaBy, area.getNorthEast().getLongitude() + increaseSeachAreaBy);
            southWest = new LatLng(area.getSouthwest().getLatitude() - increaseSeachAreaBy, area.getSouthwest().getLongitude() - increaseSeachAreaBy);
            // The wider search replaces the first result rather than adding to it.
            restaurants = getRestaurantsInBounds(mRestaurants, northEast, southWest);
        }
        Log.e("search","restaurants in bounds: "+restaurants.size());
        Restaurant[] matchingRestaurantsArray = getSortedRestaurants(context, searchCoordinate, restaurants);

        Log.e("search","restaurants matching: "+matchingRestaurantsArray.length);
        return matchingRestaurantsArray;
    }

    public static Restaurant[] getSortedRestaurants(Context context, Geometry.Coordinate searchCoordinate, ArrayList<Restaurant> restaurants) {
        // The Location is only used to carry coordinates for the distance calculation, so its
        // provider name is left empty.
        Location location = new Location("");
        location.setLatitude(searchCoordinate.getLatitude());
        location.setLongitude(searchCoordinate.getLongitude());
        // Each RestaurantLocation carries a distance and an mIndex, which points back into the
        // restaurants list passed in.
        List<MapCalculationsUtils.RestaurantLocation> locations = MapCalculationsUtils.getDistancesFromLocation(context, location, restaurants.toArray(new Restaurant[restaurants.size()]));
        Collections.sort(locations, new Comparator<MapCalculationsUtils.RestaurantLocation>() {
            @Override
            public int compare(MapCalculationsUtils.RestaurantLocation lhs, MapCalculationsUtils.RestaurantLocation rhs) {
                // Equal distances keep their original order, as the sort is stable.
                return Double.compare(lhs.mDistance, rhs.mDistance);
            }
        });
        ArrayList<Restaurant> restaurantsResult = new ArrayList<>();
        for (MapCalculationsUtils.RestaurantLocation restaurantLocation : locations) {
            // The mIndex value maps each sorted entry back to its Restaurant in the original list.
            Restaurant r = restaurants.get(restaurantLocation.mIndex);
            restaurantsResult.add(r);
        }
        // The result has as many entries as there are distance entries, in ascending order of
        // distance.
        return restaurantsResult.toArray(new Restaurant[restaurants.size()]);
    }

    private static ArrayList<Restaurant> getRestaurantsInBounds(Restaurant[]mRestaurants, LatLng northEast, LatLng southWest) {
        // LatLngBounds takes the southwest corner first and the northeast corner second.
        LatLngBounds bounds = new LatLngBounds(southWest, northEast);
        ArrayList<Restaurant> matchingRestaurants = new ArrayList<>();
        // A null restaurant array gives an empty list, which triggers the widened search in
        // getRestaurantsByPlace.
        if(mRestaurants!= null){
            for (Restaurant restaurant : mRestaurants) {
                if (bounds.contains(restaurant.getLatLng()))
                    matchingRestaurants.add(restaurant);
            }
        }

        return matchingRestaurants;
    }

    /**
     * Returns the first restaurant whose id matches, or null if none does; setting i to the array
     * length ends the loop after the first match.
     */
    public static Restaurant getRestaurantById(String resId,Restaurant[] restaurants) {
        Restaurant resRestaurant = null;
        for (int i = 0; i < restaurants.length; i++) {
            if(restaurants[i].getRid().equals(resId)){
                resRestaurant = restaurants[i];
                i = restaurants.length;
            }
        }
        return resRestaurant;
    }
}
