package mcdonalds.food;

import static com.md.mcfinder.AppTestSupport.nextStarted;
import static com.md.mcfinder.AppTestSupport.open;
import static com.md.mcfinder.AppTestSupport.waitFor;
import static mcdonalds.food.FoodTestSupport.children;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.food.activity.FoodCategoryActivity;
import mcdonalds.food.activity.FoodDetailsActivity;
import mcdonalds.food.adapteritem.AllergyFilter;
import mcdonalds.food.view.Triangle;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A section's products (FoodCategoryActivity) with the allergen warnings and filter bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class FoodCategoryTest {

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void categoryWarnsOfSwitchedOnAllergensAndRemoveClearsThem() throws Exception {
        // stored before: Lupin, which the guide no longer lists, leaves the bar once the guide is in
        AllergyFilter.uppdateAllergens(new JSONArray("[{\"title\":\"Lupin\",\"enabled\":true},"
                + "{\"title\":\"Sesame\",\"enabled\":true},{\"title\":\"Milk\",\"enabled\":false}]"));
        Activity activity = open("/Food/Category/Burgers");
        assertTrue(activity instanceof FoodCategoryActivity);
        final GridView grid = (GridView) activity.findViewById(R.id.food_grid);
        waitFor("the burgers", () -> grid.getChildCount() == 3);

        assertEquals(Arrays.asList("Double Stack", "Garden Burger", "Beef Patty Plain"), AppTestSupport.texts(grid));
        assertEquals(Arrays.asList(true, false, false), warnings(grid));
        assertEquals("Sesame", ((TextView) activity.findViewById(R.id.filter_text)).getText().toString());
        assertTrue(((ImageView) activity.findViewById(R.id.filter_marker)).getDrawable() instanceof Triangle);
        assertTrue(AppTestSupport.tracked("view").contains("food menu/burgers"));

        activity.findViewById(R.id.filter_remove_button).performClick();
        waitFor("the warnings to go", () -> !warnings(grid).contains(true));
        assertEquals(View.GONE, activity.findViewById(R.id.filter_info).getVisibility());
        assertFalse(AllergyFilter.isAllergyFilterEnabled("Sesame"));

        grid.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(FoodDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra(FoodDetailsActivity.INTENT_KEY_FOODITEM_ID));
    }

    @Test
    public void categoryOpensBySectionImageIdAndNamesItByItsTitle() {
        Activity activity = open("/Food/Category/chicken-fish");
        final GridView grid = (GridView) activity.findViewById(R.id.food_grid);
        waitFor("the section", () -> grid.getChildCount() == 2);

        assertEquals(Arrays.asList("Crispy Chicken Wrap", "Fish Fillet"), AppTestSupport.texts(grid));
        activity.findViewById(R.id.filter_btn).performClick();
        List<String> events = AppTestSupport.tracked("event");
        assertEquals("main app / food menu filter pressed / food menu/chicken & fish / 0", events.get(events.size() - 1));
    }

    static List<Boolean> warnings(GridView grid) {
        List<Boolean> warnings = new ArrayList<>();
        for (View cell : children(grid)) {
            warnings.add(cell.findViewById(R.id.allergyWarning).getVisibility() == View.VISIBLE);
        }
        return warnings;
    }
}
