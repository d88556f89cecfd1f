/*
 * Static helpers for restaurant screens. One turns a day's raw opening-hours entry into display
 * text, and the other flips a restaurant's favourite flag and stores it in preferences.
 */
package mcdonalds.restaurants;

import android.content.Context;

import mcdonalds.core.lib.helpers.PreferenceHelper;
import mcdonalds.model.restaurant.Restaurant;

public class RestaurantHelper {

    public static String getOpenHoursByDay(int todayDay, String[] openHours, Context context) {
        final String closed_hours = "closed,0";
        final String always_open_hours = "always,1";

        String todayHoursText;
        // todayDay counts from 1, so day 1 reads openHours[0]. A value of 0, or one above the
        // array length, throws.
        String todayHours = openHours[todayDay - 1];

        if (todayHours.equals(always_open_hours)) {
            todayHoursText = context.getResources().getString(R.string.restaurant_detail_all_day);
        } else if (todayHours.equals(closed_hours)) {
            todayHoursText = context.getResources().getString(R.string.restaurant_detail_closed);
        } else {
            // Every comma becomes a dash, so "07:00,23:00" is shown as "07:00-23:00".
            todayHoursText = todayHours.replace(",", "-");
        }

        return todayHoursText;
    }

    public static void toggleFavouriteStatus(Restaurant restaurant) {
        // The inverted value is saved under the restaurant's unid before the object is updated, so
        // the stored and in-memory flags end up equal.
        PreferenceHelper.putBoolean("mcdonaldslib_preferences_favourites", restaurant.getUnid(), !restaurant.isFavourite());
        restaurant.setIsFavourite(!restaurant.isFavourite());
    }
}
