package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.list;
import static mcdonalds.restaurants.RestaurantsTestSupport.openLoaded;
import static mcdonalds.restaurants.RestaurantsTestSupport.pin;
import static mcdonalds.restaurants.RestaurantsTestSupport.rows;
import static mcdonalds.restaurants.RestaurantsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.core.lib.helpers.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The filter dialog, the indicator and the clear icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FilterTest {

    @Before
    public void setUp() {
        RestaurantsTestSupport.startAt(59.3195, 18.0722); // Slussen
    }

    @Test
    public void aChosenFilterAppliesToMapAndListShowsOnTheIndicatorIsStoredAndTheClearIconResetsIt() {
        Activity activity = openLoaded("/Restaurants");
        AlertDialog dialog = openFilter(activity);
        assertEquals(Arrays.asList("Favourites", "Open now", "Drive-thru", "Wifi", "Playground", "Breakfast", "Parking"),
                filters(dialog));
        choose(dialog, "Drive-thru");
        ok(dialog);

        assertEquals(Arrays.asList("Restaurant Solna, 6.1 km", "Restaurant Kista, 11.8 km", "Restaurant Boländerna, 62.7 km"),
                rows(list(activity, false)));
        assertEquals(R.drawable.enabled_pin, pin(activity, "105"));
        assertEquals(R.drawable.grey_enabled_pin, pin(activity, "102"));
        assertEquals(R.drawable.grey_enabled_24_pin, pin(activity, "101"));
        assertTrue(activity.findViewById(R.id.filter_holder).isShown());
        assertEquals("Drive-thru", text(activity.findViewById(R.id.filter_holder), R.id.filter_indicator));
        assertTrue(PreferenceHelper.getBoolean("mcdonaldslib_preferences_filters", "Drive-thru", false));

        activity.findViewById(R.id.restaurant_filter_clear_button).performClick();
        assertEquals(9, rows(list(activity, false)).size());
        assertEquals(R.drawable.enabled_pin, pin(activity, "102"));
        assertFalse(activity.findViewById(R.id.filter_holder).isShown());
        assertFalse(PreferenceHelper.getBoolean("mcdonaldslib_preferences_filters", "Drive-thru", true));
    }

    @Test
    public void openNowKeepsTheRestaurantsOpenNowAndFiltersCombine() {
        Activity activity = openLoaded("/Restaurants");
        AlertDialog dialog = openFilter(activity);
        choose(dialog, "Open now");
        ok(dialog);
        List<String> open = titles(list(activity, false));
        assertTrue(open.containsAll(Arrays.asList("Restaurant Centralen", "Restaurant Boländerna")));
        assertFalse(open.contains("Restaurant Solna"));

        dialog = openFilter(activity);
        choose(dialog, "Drive-thru");
        ok(dialog);
        List<String> openDriveThru = titles(list(activity, false));
        assertTrue(openDriveThru.contains("Restaurant Boländerna"));
        assertFalse(openDriveThru.contains("Restaurant Centralen"));
        assertFalse(openDriveThru.contains("Restaurant Solna"));
    }

    @Test
    public void storedChoicesApplyAtTheNextStartAndTheFavouritesFilterKeepsTheFavourites() {
        PreferenceHelper.putBoolean("mcdonaldslib_preferences_filters", "Favourites", true);
        PreferenceHelper.putBoolean("mcdonaldslib_preferences_favourites", "se-103", true);
        Activity activity = openLoaded("/Restaurants");

        assertEquals(Arrays.asList("Restaurant Götgatan, 502 m"), rows(list(activity, false)));
        assertEquals("Favourites", text(activity.findViewById(R.id.filter_holder), R.id.filter_indicator));
    }

    static AlertDialog openFilter(Activity activity) {
        activity.findViewById(R.id.filter_button).performClick();
        final AlertDialog[] dialog = new AlertDialog[1];
        AppTestSupport.idleUntil("the filter dialog", () -> AppTestSupport.latestDialog() instanceof AlertDialog
                && (dialog[0] = (AlertDialog) AppTestSupport.latestDialog()).isShowing()
                && ((ListView) dialog[0].findViewById(R.id.filter_list_view)).getChildCount() > 0);
        return dialog[0];
    }

    /** OK, whose click the dialog hands on through the main looper. */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleFor(100);
    }

    static List<String> filters(AlertDialog dialog) {
        List<String> filters = new ArrayList<>();
        ListView list = (ListView) dialog.findViewById(R.id.filter_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            filters.add(text(list.getChildAt(i), R.id.restaurant_filter_text));
        }
        return filters;
    }

    static void choose(AlertDialog dialog, String filter) {
        ListView list = (ListView) dialog.findViewById(R.id.filter_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i).findViewById(R.id.restaurant_filter_text);
            if (row.getText().toString().equals(filter)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no filter " + filter);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(list)) {
            titles.add(row.substring(0, row.indexOf(", ")));
        }
        return titles;
    }
}
