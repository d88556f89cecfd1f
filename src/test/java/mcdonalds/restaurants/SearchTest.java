package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.openLoaded;
import static mcdonalds.restaurants.RestaurantsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.restaurants.activity.RestaurantDetailsActivity;
import mcdonalds.restaurants.network.SearchService;
import mcdonalds.restaurants.search.Authority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 5: the search in the action bar, its results and its suggestions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class})
public class SearchTest {

    @Before
    public void setUp() {
        RestaurantsTestSupport.startAt(59.3195, 18.0722); // Slussen
    }

    @Test
    public void aQueryListsPlacesAndTheRestaurantsAroundTheBestAndAPlaceShowsItsClosestRestaurant() {
        Activity activity = openLoaded("/Restaurants");
        Activity search = search(activity, "Uppsala");

        ListView results = (ListView) search.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Uppsala, Sweden", "Storgatan, 753 31 Uppsala, Sweden", "Restaurant Stora Torget", "Restaurant Boländerna",
                "Restaurant Kista", "Restaurant Solna", "Restaurant Kungsgatan", "Restaurant Centralen",
                "Restaurant Götgatan"), results(results));
        results.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        View panel = RestaurantsTestSupport.detailPanel(activity);
        assertEquals("Restaurant Stora Torget", text(panel, R.id.restaurant_title));
        assertEquals(R.drawable.active_pin, RestaurantsTestSupport.pin(activity, "201"));
    }

    /** Types the query into the action bar's search view and runs the search it starts. */
    static Activity search(Activity activity, String query) {
        Application app = RuntimeEnvironment.getApplication();
        activity.findViewById(R.id.action_search).performClick();
        searchView(activity.getWindow().getDecorView()).setQuery(query, true);
        Intent searchIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        final Activity search = RestaurantsTestSupport.launch(searchIntent);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(SearchService.class.getName()));
        Robolectric.buildService(SearchService.class, service).create().startCommand(0, 1);
        AppTestSupport.idleUntil("the search results", () -> search.findViewById(android.R.id.list) != null);
        return search;
    }

    static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> results(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.search_result_name));
        }
        return rows;
    }
}
