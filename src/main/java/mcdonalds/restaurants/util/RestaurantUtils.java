/*
 * Formats a distance in meters as display text, in miles for US locations and in meters or
 * kilometers otherwise, and parses a "lat,lng" string into a map coordinate. Both formatters force
 * '.' as the decimal separator, whatever the default locale.
 */
package mcdonalds.restaurants.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import mcdonalds.restaurants.R;

public class RestaurantUtils {

    /**
     * converts meters to imperial or metric text
     * @param distanceInMeters
     * @param context
     * @param isUSLocation
     * @return
     */
    public static String convertDistance(float distanceInMeters, Context context, boolean isUSLocation) {
        // Only this flag picks the unit system, and the imperial text uses a fixed English unit
        // that needs no context.
        if (isUSLocation) {
            return convertDistanceToImperial(distanceInMeters);
        }

        return convertDistanceToMetric(distanceInMeters, context);
    }


    /**
     * convert meters to metrics
     * @param distanceInMeters
     * @param context
     * @return
     */
    private static String convertDistanceToMetric(float distanceInMeters, Context context) {

        String text = new String();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');


        // With a null context nothing is formatted and the empty string is returned.
        if (context != null) {
            if (distanceInMeters <= 0) {
                text = "0 " + context.getString(R.string.restaurant_detail_map_meters);
            } else if (distanceInMeters > 1000) {
                DecimalFormat df = new DecimalFormat("#.#", symbols);
                text = df.format((float) (distanceInMeters / 1000.0)) + " " + context.getString(R.string.restaurant_detail_map_kilometers);
            } else {
                DecimalFormat df = new DecimalFormat("#", symbols);
                text = df.format((float) Math.round(distanceInMeters)) + " " + context.getString(R.string.restaurant_detail_map_meters);
            }
        }

        return text;
    }

    /**
     * convert meters to imperial
     * @param distanceInMeters
     * @return
     */
    private static String convertDistanceToImperial(float distanceInMeters) {
        float yardsPerMeter = 1.09361F;
        float distanceInYards = yardsPerMeter * distanceInMeters;


        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        DecimalFormat df;
        df = new DecimalFormat("0.0", symbols);
        String endText;
        float floatText;
        //convert meters to miles
        float conversionFactor = 0.000621371f;
        floatText = conversionFactor * distanceInMeters;
        endText = " miles";
        String text;
        // Yards only choose the branch, and the text is always in miles with one decimal: 500 m
        // gives 546.8 yards and 0.3107 miles, "0.3 miles".
        if (distanceInYards <= 0) {
            text = 0 + endText;
        } else if (distanceInYards < 1760) {
            text = df.format(floatText) + endText;
        } else {
            text = df.format(floatText) + endText;
        }

        return text;
    }

    /**
     * It will return a String and convert it to LatLng
     *
     * @param centerData
     * @return
     */
    public static LatLng getLocationFromString(String centerData) {
        // Needs at least two comma-separated parts, so "52.37,4.89" gives (52.37, 4.89). Fewer
        // parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] latlng = centerData.split(",");

        // get latitude and longitude of the centerData
        String lat = latlng[0];
        String lng = latlng[1];

        Log.e("location", "centerdata: " + lat + ", " + lng);

        return new LatLng(Double.valueOf(lat), Double.valueOf(lng));
    }
}
