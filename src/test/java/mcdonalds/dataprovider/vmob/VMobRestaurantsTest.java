package mcdonalds.dataprovider.vmob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.md.mcfinder.AppTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;
import mcdonalds.dataprovider.vmob.VMobTestSupport.Result;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.model.restaurant.RestaurantsAndFilters;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.RestaurantsFragment;
import mcdonalds.restaurants.favourite.McDonaldsRestaurantsFavouritesFragment;
import mcdonalds.restaurants.list.McDonaldsRestaurantsListFragment;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.network.RestaurantService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The restaurants from the SDK's merchant venues, with their hours and features. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VMobRestaurantsTest {

    @BeforeClass
    public static void featureOn() {
        System.setProperty(VMobTestSupport.FEATURES, "VMob");
    }

    @AfterClass
    public static void featureOff() {
        System.clearProperty(VMobTestSupport.FEATURES);
    }

    /** A fresh start: the restaurant screen's statics of an earlier test are dropped. */
    @Before
    public void setUp() throws ReflectiveOperationException {
        RestaurantsFragment.mRestaurants = null;
        RestaurantService.setMapLocation(null);
        RestaurantService.updateSearchedRestaurant(null);
        for (Field instance : new Field[] { MapFilter.class.getDeclaredField("sMapFilter"), LocalBroadcastManager.class.getDeclaredField("mInstance") }) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppTestSupport.startServers();
    }

    @Test
    public void theRestaurantsScreenShowsTheMerchantsVenuesNearestFirst() {
        final Activity activity = AppTestSupport.open("/Restaurants");
        AppTestSupport.idleUntil("the venues' pins", () -> activity.findViewById(R.id.map_view) != null
                && ((MapView) activity.findViewById(R.id.map_view)).getMap().getMarkers().size() == 3);

        assertEquals(Arrays.asList("Restaurant Drottninggatan, 190 m", "Restaurant Odenplan, 1.4 km", "Restaurant Slussen, 1.6 km"),
                rows(activity));
    }

    @Test
    public void venuesGiveTheirWeekFromSundayAlwaysOpenDaysTheirRemarkAndTheirFeaturesAsFilters() throws Exception {
        Result<RestaurantsAndFilters> result = new Result<>();
        VMobTestSupport.provider().getVenuesDataProvider().getRestaurants("restaurants", result);
        Restaurant[] restaurants = result.await("the venues").success.getRestaurants();

        assertArrayEquals(new String[] { "10:00,22:00", "07:00,23:00", "07:00,23:00", "07:00,23:00", "07:00,23:00", "07:00,01:00", "09:00,01:00" },
                restaurants[0].getOpenHours());
        assertEquals("Breakfast until 10:30 on weekdays", restaurants[0].getRemarkHours());
        assertArrayEquals(new String[] { "always,1", "always,1", "always,1", "always,1", "always,1", "always,1", "always,1" },
                restaurants[1].getOpenHours());
        assertArrayEquals(new String[] { "Drive-thru", "Wifi", "Parking" }, restaurants[1].getFeatures());
        List<String> filters = new ArrayList<>(Arrays.asList(result.success.getFilters()));
        filters.sort(null);
        assertEquals(Arrays.asList("Breakfast", "Drive-thru", "Parking", "Playground", "Wifi"), filters);
    }

    @Test
    public void venuesTheSdkRefusesShowTheNetworkError() {
        VMobDataProviderHelper.saveAccessToken(VMobTestSupport.app(), "a token the SDK does not know");

        AppTestSupport.open("/Restaurants");

        AppTestSupport.idleUntil("the error", () -> AppTestSupport.latestDialog() instanceof McdonaldsErrorDialog
                && AppTestSupport.latestDialog().isShowing());
    }

    /** The list tab's rows, as "title, distance". */
    private static List<String> rows(Activity activity) {
        RestaurantsFragment screen = (RestaurantsFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment fragment : screen.getChildFragmentManager().getFragments()) {
            if (fragment instanceof McDonaldsRestaurantsListFragment && !(fragment instanceof McDonaldsRestaurantsFavouritesFragment)) {
                ListView list = ((McDonaldsRestaurantsListFragment) fragment).getListView();
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    rows.add(((TextView) row.findViewById(R.id.restaurant_title)).getText() + ", "
                            + ((TextView) row.findViewById(R.id.restaurant_distance)).getText());
                }
                return rows;
            }
        }
        throw new AssertionError("no list page");
    }
}
