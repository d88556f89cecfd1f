package mcdonalds.restaurants;

import android.app.Activity;

import com.google.android.gms.maps.model.Marker;
import com.md.mcfinder.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class})
public class ProbeTest {
    @Before
    public void setUp() {
        RestaurantsTestSupport.start();
    }

    @Test
    public void probe2() {
        probe();
    }

    @Test
    public void probe() {
        RestaurantsTestSupport.setLocation(59.3150, 18.0717);
        long t0 = System.currentTimeMillis();
        Activity activity = RestaurantsTestSupport.openLoaded("/Restaurants");
        System.out.println("LOADED in " + (System.currentTimeMillis() - t0));
        for (Marker m : RestaurantsTestSupport.map(activity).getMarkers()) System.out.println("PIN " + m.getSnippet() + " " + m.getIcon().getResourceId());
        AppTestSupport.idleFor(500);
        System.out.println(AppTestSupport.texts(activity));
    }
}
