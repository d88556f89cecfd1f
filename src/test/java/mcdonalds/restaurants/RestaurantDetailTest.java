package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.openLoaded;
import static mcdonalds.restaurants.RestaurantsTestSupport.pin;
import static mcdonalds.restaurants.RestaurantsTestSupport.tapPin;
import static mcdonalds.restaurants.RestaurantsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mcdonalds.core.lib.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The detail panel of a restaurant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RestaurantDetailTest {

    /** Kungsgatan's hours, Sunday first, as the panel shows them. */
    static final String[] KUNGSGATAN_HOURS = { "10:00-22:00", "08:00-23:00", "08:00-23:00", "08:00-23:00",
            "08:00-23:00", "08:00-23:00", "10:00-23:00" };

    @Test
    public void aPinOpensThePanelWhereFavouriteTogglesCallDialsAndDirectionsStartFromThePhone() {
        RestaurantsTestSupport.startAt(59.3195, 18.0722);
        Activity activity = openLoaded("/Restaurants");
        View panel = tapPin(activity, "102");

        assertEquals(R.drawable.active_pin, pin(activity, "102"));
        assertEquals(Arrays.asList("Restaurant Kungsgatan", "Kungsgatan 40", "111 35 Stockholm", "2 km",
                        KUNGSGATAN_HOURS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
                        "Breakfast until 10:30 on weekdays", "Kungsgatan 40\n111 35 Stockholm", "08-100 102"),
                Arrays.asList(text(panel, R.id.restaurant_title), text(panel, R.id.restaurant_address),
                        text(panel, R.id.restaurant_details_adress_zip), text(panel, R.id.restaurant_distance),
                        text(panel, R.id.restaurant_open_hours), text(panel, R.id.restaurant_remarks_text),
                        text(panel, R.id.restaurant_contact_text), text(panel, R.id.restaurant_phone)));
        assertEquals(Arrays.asList("Wifi", "Playground", "Breakfast"), facilities(panel));

        panel.findViewById(R.id.favourite_image).performClick();
        assertTrue(PreferenceHelper.getBoolean("mcdonaldslib_preferences_favourites", "se-102", false));

        panel.findViewById(R.id.btn_restaurant_phone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:08-100 102", call.getDataString());

        panel.findViewById(R.id.btn_restaurant_navigation).performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=59.3195,18.0722&daddr=59.3365,18.063", directions.getDataString());
    }

    @Test
    public void withoutAPhoneLocationDirectionsSayNoLocationIsKnown() {
        RestaurantsTestSupport.start();
        Activity activity = openLoaded("/Restaurants");
        View panel = tapPin(activity, "102");
        AppTestSupport.idleFor(200);

        panel.findViewById(R.id.btn_restaurant_navigation).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.core_error_dialog_no_location), ShadowToast.getTextOfLatestToast());
    }

    static List<String> facilities(View panel) {
        ViewGroup holder = (ViewGroup) panel.findViewById(R.id.restaurant_facilities_holder);
        List<String> facilities = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            facilities.add(text(holder.getChildAt(i), R.id.facility_text));
        }
        return facilities;
    }
}
