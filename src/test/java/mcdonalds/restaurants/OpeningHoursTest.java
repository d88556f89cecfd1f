package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.openLoaded;
import static mcdonalds.restaurants.RestaurantsTestSupport.tapPin;
import static mcdonalds.restaurants.RestaurantsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mcdonalds.restaurants.detail.RestaurantHoursActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The week's opening hours from the detail panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OpeningHoursTest {

    static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    /** Kista's hours, Sunday first: closed on Sundays, open all night on Fridays. */
    static final String[] KISTA_HOURS = { "Closed", "10:00-21:00", "10:00-21:00", "10:00-21:00", "10:00-21:00",
            "Open 24 hours", "10:00-20:00" };

    @Test
    public void theHoursListTheWeekFromTodayWithHoursAllDayOrClosed() {
        RestaurantsTestSupport.start();
        Activity activity = openLoaded("/Restaurants");
        View panel = tapPin(activity, "104");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(KISTA_HOURS[today], text(panel, R.id.restaurant_open_hours));

        panel.findViewById(R.id.btn_restaurant_hours).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RestaurantHoursActivity.class.getName(), intent.getComponent().getClassName());
        Activity hours = AppTestSupport.launch(intent);

        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            expected.add(DAYS[(today + i) % 7] + " " + KISTA_HOURS[(today + i) % 7]);
        }
        ListView list = (ListView) hours.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.open_hours_day) + " " + text(row, R.id.restaurant_open_hours));
        }
        assertEquals(expected, rows);
    }
}
