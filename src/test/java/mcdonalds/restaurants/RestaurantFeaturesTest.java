package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.list;
import static mcdonalds.restaurants.RestaurantsTestSupport.openLoaded;
import static mcdonalds.restaurants.RestaurantsTestSupport.rows;
import static mcdonalds.restaurants.RestaurantsTestSupport.tapPin;
import static mcdonalds.restaurants.RestaurantsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The restaurants with the features CFMapUsingImperial and CFRestaurantNoCallButton on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RestaurantFeaturesTest {

    @BeforeClass
    public static void features() {
        System.setProperty("mcfinder.features", "CFMapUsingImperial,CFRestaurantNoCallButton");
    }

    @AfterClass
    public static void noFeatures() {
        System.clearProperty("mcfinder.features");
    }

    @Test
    public void distancesAreInMilesAlsoJustUnderAMile() {
        RestaurantsTestSupport.startAt(59.3009, 18.0717); // 1570 m south of Götgatan
        Activity activity = openLoaded("/Restaurants");

        assertEquals(Arrays.asList("Restaurant Götgatan, 1.0 miles", "Restaurant Centralen, 2.2 miles"),
                rows(list(activity, false)).subList(0, 2));
    }

    @Test
    public void theCallButtonDialsNothing() {
        RestaurantsTestSupport.start();
        Activity activity = openLoaded("/Restaurants");
        View panel = tapPin(activity, "102");

        assertEquals("08-100 102", text(panel, R.id.restaurant_phone));
        panel.findViewById(R.id.btn_restaurant_phone).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
