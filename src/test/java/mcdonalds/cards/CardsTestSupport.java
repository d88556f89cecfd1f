package mcdonalds.cards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.md.mcfinder.AppTestSupport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcfinder.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the cards tests share: the home screen from the app's start, its cards, the phone's location. */
final class CardsTestSupport {

    private CardsTestSupport() {
    }

    /** Starts the app's launcher and waits until the home screen shows its cards. */
    static Activity home() {
        final Activity activity = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        AppTestSupport.idleUntil("the cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cardsFragment(activity) != null && !cardsFragment(activity).mCardAdapter.isEmpty();
            }
        });
        return activity;
    }

    /** Waits until the nearest-restaurant card waits for the phone's location. */
    static void awaitLocationRequest(final Activity activity) {
        AppTestSupport.idleUntil("the nearest-restaurant card's location request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cardsFragment(activity).getLoaderManager().getLoader(1) != null;
            }
        });
    }

    static CardsFragment cardsFragment(Activity activity) {
        return (CardsFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The shown card whose texts hold the text. */
    static View card(Activity activity, String text) {
        ListView list = (ListView) activity.findViewById(R.id.cards_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.carditem_base_content_layout) != null && AppTestSupport.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no card with " + text + " in " + AppTestSupport.texts(list));
    }

    /** Puts the phone at the point, as its gps would. */
    static void placePhone(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Sends a POST to the replacement server (its admin calls). */
    static void post(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT + path).openConnection();
        connection.setRequestMethod("POST");
        if (connection.getResponseCode() != 200) {
            throw new IOException(path + ": " + connection.getResponseCode());
        }
        connection.disconnect();
    }
}
