package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.list;
import static mcdonalds.restaurants.RestaurantsTestSupport.openLoaded;
import static mcdonalds.restaurants.RestaurantsTestSupport.pin;
import static mcdonalds.restaurants.RestaurantsTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import mcdonalds.core.lib.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The restaurants screen with its map, list and favourites tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RestaurantsScreenTest {

    @Test
    public void showsTheRestaurantsNearestTheAPhoneFirstOnTheMapTheListAndTheFavourites() {
        RestaurantsTestSupport.startAt(59.3195, 18.0722); // Slussen
        PreferenceHelper.putBoolean("mcdonaldslib_preferences_favourites", "se-104", true);
        Activity activity = openLoaded("/Restaurants");

        assertEquals(Arrays.asList("Restaurant Götgatan, 502 m", "Restaurant Centralen, 1.5 km",
                "Restaurant Kungsgatan, 2 km", "Restaurant Solna, 6.1 km", "Restaurant Kista, 11.8 km",
                "Restaurant Boländerna, 62.7 km", "Restaurant Stora Torget, 64.9 km",
                "Restaurant Avenyn, 398.4 km", "Restaurant Triangeln, 514.4 km"), rows(list(activity, false)));
        for (String rid : new String[] { "101", "202" }) {
            assertEquals(rid, R.drawable.enabled_24_pin, pin(activity, rid));
        }
        for (String rid : new String[] { "102", "103", "105", "201", "301", "401" }) {
            assertEquals(rid, R.drawable.enabled_pin, pin(activity, rid));
        }
        ListView favourites = list(activity, true);
        RestaurantsTestSupport.selectTab(activity, 2);
        assertEquals(Arrays.asList("Restaurant Kista, 11.8 km"), rows(favourites));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void withoutAPhoneLocationMeasuresFromTheConfiguredCentreAndFavouritesShowTheirEmptyView() {
        RestaurantsTestSupport.start();
        Activity activity = openLoaded("/Restaurants");

        assertEquals("Restaurant Centralen, 387 m", rows(list(activity, false)).get(0));
        RestaurantsTestSupport.selectTab(activity, 2);
        ListView favourites = list(activity, true);
        assertEquals(0, favourites.getAdapter().getCount());
        assertTrue(favourites.getEmptyView().isShown());
    }
}
