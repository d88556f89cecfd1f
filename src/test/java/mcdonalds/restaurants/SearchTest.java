package mcdonalds.restaurants;

import static mcdonalds.restaurants.RestaurantsTestSupport.openLoaded;
import static mcdonalds.restaurants.RestaurantsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import mcdonalds.restaurants.search.SearchActivity;
import mcdonalds.restaurants.search.Authority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The search in the action bar, its results and its suggestions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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

    @Test
    public void theResultsStayWhenTheSearchScreenIsRecreatedAndAPlaceCanStillBePicked() {
        Activity activity = openLoaded("/Restaurants");
        activity.findViewById(R.id.action_search).performClick();
        searchView(activity.getWindow().getDecorView()).setQuery("Uppsala", true);
        final ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(activity).peekNextStartedActivityForResult().intent).setup();
        AppTestSupport.runStartedService(SearchService.class);
        AppTestSupport.idleUntil("the search results", () -> search.get().findViewById(android.R.id.list) != null);

        search.recreate();
        ListView results = (ListView) search.get().findViewById(android.R.id.list);
        assertEquals("Uppsala, Sweden", results(results).get(0));
        results.performItemClick(null, 0, 0);
        assertEquals(SearchActivity.PLACE_RESULT_CODE, shadowOf(search.get()).getResultCode());
    }

    @Test
    public void suggestionsAreRecentQueriesAndMatchingRestaurantsAndARestaurantSuggestionOpensIt() {
        Activity activity = openLoaded("/Restaurants");
        search(activity, "Uppsala");
        AppTestSupport.idleUntil("the recent query", () -> suggestions("upp").size() == 3);
        assertEquals(Arrays.asList("Uppsala", "Restaurant Boländerna", "Restaurant Stora Torget"), suggestions("upp"));

        // the search view opens a picked suggestion in the searchable activity
        Cursor cursor = query("stora");
        cursor.moveToFirst();
        Intent picked = new Intent(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)))
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), RestaurantDetailsActivity.class))
                .putExtra(SearchManager.QUERY, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)))
                .putExtra(SearchManager.EXTRA_DATA_KEY, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
        final Activity details = AppTestSupport.launch(picked);
        AppTestSupport.idleUntil("the search it starts", () -> shadowOf(details).peekNextStartedActivityForResult() != null);
        Intent searchIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity search = AppTestSupport.launch(searchIntent);
        shadowOf(details).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        assertEquals("Restaurant Stora Torget", text(RestaurantsTestSupport.detailPanel(details), R.id.restaurant_title));
    }

    @Test
    public void aQueryWithoutPlacesShowsTheEmptyView() {
        Activity activity = openLoaded("/Restaurants");
        Activity search = search(activity, "Atlantis");
        ListView results = (ListView) search.findViewById(android.R.id.list);
        AppTestSupport.idleFor(100);

        assertEquals(0, results.getAdapter().getCount());
        assertEquals(search.getString(R.string.restaurant_search_no_results), text(results.getEmptyView(), R.id.fragment_open_hours_empty_view));
        assertTrue(results.getEmptyView().isShown());
    }

    /** The suggestions' first lines for the typed text, as the search view lists them. */
    static List<String> suggestions(String typed) {
        List<String> suggestions = new ArrayList<>();
        Cursor cursor = query(typed);
        while (cursor.moveToNext()) {
            suggestions.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        cursor.close();
        return suggestions;
    }

    static Cursor query(String typed) {
        Uri uri = Uri.parse("content://" + Authority.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?", new String[] { typed }, null);
    }

    /** Types the query into the action bar's search view and runs the search it starts. */
    static Activity search(Activity activity, String query) {
        activity.findViewById(R.id.action_search).performClick();
        searchView(activity.getWindow().getDecorView()).setQuery(query, true);
        Intent searchIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        final Activity search = AppTestSupport.launch(searchIntent);
        AppTestSupport.runStartedService(SearchService.class);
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
