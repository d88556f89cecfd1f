package mcdonalds.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mcdonalds.cards.loader.ClosestRestaurantLoader;
import mcdonalds.restaurants.RestaurantsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The nearest-restaurant card, from the phone's location, with the route on its map. */
@RunWith(RobolectricTestRunner.class)
public class NearestRestaurantCardTest {

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void theCardShowsTheRouteToTheNearestRestaurant() {
        // nearer Kungsgatan (102) than Centralen (101), the first of the restaurant feed; the way
        // there passes the roadworks on Odengatan
        Activity activity = CardsTestSupport.home();
        CardsTestSupport.awaitLocationRequest(activity);
        CardsTestSupport.placePhone(59.3420, 18.0520);
        final GoogleMap map = CardsTestSupport.cardsFragment(activity).mMapView.getMap();
        AppTestSupport.idleUntil("the route", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !map.getPolylines().isEmpty();
            }
        });

        Marker restaurant = map.getMarkers().get(0);
        assertEquals("102", restaurant.getSnippet());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(59.3420, route.get(0).latitude, 1e-9);
        assertEquals(18.0520, route.get(0).longitude, 1e-9);
        assertEquals(restaurant.getPosition().latitude, route.get(route.size() - 1).latitude, 1e-9);
        assertEquals(restaurant.getPosition().longitude, route.get(route.size() - 1).longitude, 1e-9);
        View card = CardsTestSupport.card(activity, "Nearest restaurant");
        assertEquals("Map data 2014 Replacement maps",
                ((TextView) card.findViewById(R.id.carditem_restaurant_copyright)).getText().toString());
        View warning = card.findViewById(R.id.carditem_restaurant_warning_image);
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        assertEquals("Odengatan closed at night for tram works.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        map.clickMap(restaurant.getPosition());

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mcdonalds.restaurants.activity.RestaurantDetailsActivity", detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("INTENT_KEY_RESTAURANT_ITEM_ID"));
    }

    @Test
    public void afterAShortMoveANewNearestRestaurantGetsItsOwnRoute() {
        Activity activity = CardsTestSupport.home();
        final List<ClosestRestaurantLoader.RestaurantAndLocation> found = new ArrayList<>();
        ClosestRestaurantLoader loader = new ClosestRestaurantLoader(activity);
        loader.registerListener(0, (l, data) -> found.add(data));
        loader.startLoading();
        CardsTestSupport.placePhone(59.3330, 18.0600);
        AppTestSupport.idleUntil("the route to Centralen", () -> found.size() == 1);
        assertEquals("101", found.get(0).Restaurant.getRid());

        // the screen stops and starts again 240 m on, nearer Kungsgatan
        loader.stopLoading();
        loader.startLoading();
        CardsTestSupport.placePhone(59.3350, 18.0615);
        AppTestSupport.idleUntil("the route to Kungsgatan", () -> found.size() == 2);
        ClosestRestaurantLoader.RestaurantAndLocation kungsgatan = found.get(1);
        assertEquals("102", kungsgatan.Restaurant.getRid());
        LatLng end = kungsgatan.Directions.route.get(kungsgatan.Directions.route.size() - 1);
        assertEquals(kungsgatan.Restaurant.getLatitude(), end.latitude, 1e-9);
        assertEquals(kungsgatan.Restaurant.getLongitude(), end.longitude, 1e-9);
    }

    @Test
    public void withoutARouteTheCardStillShowsTheRestaurant() {
        // too far from every restaurant to drive: the directions API finds no route
        Activity activity = CardsTestSupport.home();
        CardsTestSupport.awaitLocationRequest(activity);
        CardsTestSupport.placePhone(40.7128, -74.0060);
        final GoogleMap map = CardsTestSupport.cardsFragment(activity).mMapView.getMap();
        AppTestSupport.idleUntil("the restaurant", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !map.getMarkers().isEmpty();
            }
        });

        assertTrue(map.getPolylines().isEmpty());
        View card = CardsTestSupport.card(activity, "Nearest restaurant");
        assertEquals(View.GONE, card.findViewById(R.id.carditem_restaurant_warning_image).getVisibility());
    }

    @Test
    public void beforeALocationTheCardOpensTheRestaurants() {
        Activity activity = CardsTestSupport.home();

        CardsTestSupport.cardsFragment(activity).mMapView.getMap().clickMap(new LatLng(59.33, 18.06));
        AppTestSupport.idleFor(100);

        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof RestaurantsFragment);
    }
}
