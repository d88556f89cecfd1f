package mcdonalds.food;

import static com.md.mcfinder.AppTestSupport.open;
import static com.md.mcfinder.AppTestSupport.tracked;
import static com.md.mcfinder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.md.mcfinder.AppTestSupport;

import java.util.List;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** With the CFUKAlleryguideAsFoodMenu feature the food screens track themselves as the allergy guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class FoodAllergyGuideTrackingTest {

    @BeforeClass
    public static void turnOnFeature() {
        System.setProperty("mcfinder.features", "CFUKAlleryguideAsFoodMenu");
    }

    @AfterClass
    public static void turnOffFeature() {
        System.clearProperty("mcfinder.features");
    }

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void menuCategoryFilterAndDetailsTrackAsTheAllergyGuide() {
        Activity menu = open(((McdonaldsDataProvider) RuntimeEnvironment.getApplication()).getConfiguration()
                .getUrl("APP_URL_GUIDES").toString());
        final GridView sections = (GridView) menu.findViewById(R.id.food_grid);
        waitFor("the sections", () -> sections.getChildCount() == 5);

        Activity category = open("/Food/Category/Desserts");
        final GridView desserts = (GridView) category.findViewById(R.id.food_grid);
        waitFor("the desserts", () -> desserts.getChildCount() == 2);
        category.findViewById(R.id.filter_btn).performClick();

        FoodDetailsTest.openProduct("401");

        List<String> views = tracked("view");
        assertTrue(views.contains("allergy guide"));
        assertTrue(views.contains("allergy guide/desserts"));
        assertTrue(views.contains("allergy guide/desserts/apple pie"));
        List<String> events = tracked("event");
        assertEquals("main app / food menu filter pressed / allergy guide/desserts / 0", events.get(events.size() - 1));
    }
}
