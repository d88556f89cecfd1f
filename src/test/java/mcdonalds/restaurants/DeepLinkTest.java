package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.restaurants.activity.RestaurantDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The links to one restaurant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DeepLinkTest {

    @Test
    public void eachLinkToARestaurantOpensItsDetail() {
        RestaurantsTestSupport.startAt(59.3195, 18.0722); // Slussen
        String[][] links = { { "/Restaurants/102", "102" },
                { "http://apps.restaurant.example/se/app/map/?restaurantid=103", "103" },
                { "mcd://restaurants?restaurantId=104", "104" } };
        for (String[] link : links) {
            AppTestSupport.openWrapper(link[0]);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(link[0], RestaurantDetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(link[0], link[1], intent.getStringExtra(RestaurantDetailsActivity.INTENT_KEY_RESTAURANT_ITEM_ID));
        }

        Activity activity = AppTestSupport.open("/Restaurants/102");
        View panel = RestaurantsTestSupport.detailPanel(activity);
        assertEquals("Restaurant Kungsgatan", text(panel, R.id.restaurant_title));
        assertEquals("2 km", text(panel, R.id.restaurant_distance));
        assertEquals(R.drawable.active_pin, RestaurantsTestSupport.pin(activity, "102"));
    }
}
