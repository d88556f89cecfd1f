package mcdonalds.restaurants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.md.mcfinder.AppTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mcdonalds.restaurants.favourite.McDonaldsRestaurantsFavouritesFragment;
import mcdonalds.restaurants.list.McDonaldsRestaurantsListFragment;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.network.RestaurantService;

import org.robolectric.RuntimeEnvironment;

/** What the restaurants tests share: a fresh start, the bound services, the phone's location, the screens. */
final class RestaurantsTestSupport {

    private RestaurantsTestSupport() {
    }

    /**
     * A fresh start of the app as a new process would have it: the statics an earlier test left in
     * the shared class loader are dropped (the restaurant screen's, the filter's and the local
     * broadcast manager with the receivers of that test's screens); the servers run and the
     * services bind.
     */
    static void start() {
        RestaurantsFragment.mRestaurants = null;
        RestaurantService.setMapLocation(null);
        RestaurantService.updateSearchedRestaurant(null);
        clear(MapFilter.class, "sMapFilter");
        clear(LocalBroadcastManager.class, "mInstance");
        AppTestSupport.startServers();
    }

    private static void clear(Class<?> type, String staticField) {
        try {
            Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh start (see start()) on a phone whose last known location is the given one. */
    static void startAt(double latitude, double longitude) {
        setLocation(latitude, longitude);
        start();
    }

    /** The phone's last known location (gps and network). */
    private static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
    }

    static GoogleMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    /** Opens the restaurants screen of the url and waits for the restaurants' pins. */
    static Activity openLoaded(String url) {
        final Activity activity = AppTestSupport.open(url);
        AppTestSupport.idleUntil("the restaurants' pins", () -> activity.findViewById(R.id.map_view) != null
                && map(activity).getMarkers().size() == 9);
        return activity;
    }

    static Marker marker(GoogleMap map, String rid) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getSnippet().equals(rid)) {
                return marker;
            }
        }
        throw new AssertionError("no pin for " + rid);
    }

    /** The drawable of the restaurant's pin. */
    static int pin(Activity activity, String rid) {
        return marker(map(activity), rid).getIcon().getResourceId();
    }

    /** Taps the restaurant's pin (again while the map has no click listener yet) and waits for the detail panel. */
    static View tapPin(final Activity activity, String rid) {
        final Marker marker = marker(map(activity), rid);
        AppTestSupport.idleUntil("the pin's click listener", () -> map(activity).clickMarker(marker));
        return detailPanel(activity);
    }

    /** Waits for the detail panel to show and returns it. */
    static View detailPanel(final Activity activity) {
        AppTestSupport.idleUntil("the detail panel", () -> activity.findViewById(R.id.restaurant_content_view) != null
                && activity.findViewById(R.id.sliding_layout) != null && activity.findViewById(R.id.sliding_layout).isShown());
        return activity.findViewById(R.id.restaurant_content_view);
    }

    static RestaurantsFragment screen(Activity activity) {
        return (RestaurantsFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The list of the list tab (favourites false) or the favourites tab. */
    static ListView list(Activity activity, boolean favourites) {
        for (Fragment fragment : screen(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof McDonaldsRestaurantsListFragment
                    && (fragment instanceof McDonaldsRestaurantsFavouritesFragment) == favourites) {
                return ((McDonaldsRestaurantsListFragment) fragment).getListView();
            }
        }
        throw new AssertionError("no list page");
    }

    /** Each row the list shows, as "title, distance". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.restaurant_title) + ", " + text(row, R.id.restaurant_distance));
        }
        return rows;
    }

    /** The tab's indicator, clicked as the user would. */
    static void selectTab(Activity activity, int index) {
        TabHost tabHost = (TabHost) screen(activity).getView().findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        AppTestSupport.idleFor(100);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
