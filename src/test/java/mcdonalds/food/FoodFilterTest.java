package mcdonalds.food;

import static com.md.mcfinder.AppTestSupport.open;
import static com.md.mcfinder.AppTestSupport.waitFor;
import static mcdonalds.food.FoodCategoryTest.warnings;
import static mcdonalds.food.FoodTestSupport.children;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.food.adapteritem.AllergyFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The allergy filter dialog (FoodFilterFragment) of a category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class FoodFilterTest {

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void filterListsTheGuidesAllergensStoresASwitchAndClearUnchecksAll() {
        Activity activity = open("/Food/Category/Burgers");
        final GridView grid = (GridView) activity.findViewById(R.id.food_grid);
        waitFor("the burgers", () -> grid.getChildCount() == 3);

        AlertDialog dialog = openFilter(activity);
        assertEquals(Arrays.asList("Gluten", "Milk", "Egg", "Soya", "Mustard", "Sesame", "Fish", "Celery", "Nuts"), titles(dialog));
        rows(dialog).get(0).performClick();
        assertTrue(AllergyFilter.isAllergyFilterEnabled("Gluten"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the gluten warnings", () -> warnings(grid).equals(Arrays.asList(true, true, false)));
        assertEquals("Gluten", ((TextView) activity.findViewById(R.id.filter_text)).getText().toString());

        dialog = openFilter(activity);
        assertEquals(Arrays.asList(true, false, false, false, false, false, false, false, false), checks(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(checks(dialog).contains(true));
        assertFalse(AllergyFilter.isAllergyFilterEnabled("Gluten"));
    }

    static AlertDialog openFilter(Activity activity) {
        final AlertDialog[] dialog = new AlertDialog[1];
        activity.findViewById(R.id.filter_btn).performClick();
        waitFor("the filter dialog", () -> AppTestSupport.latestDialog() instanceof AlertDialog
                && (dialog[0] = (AlertDialog) AppTestSupport.latestDialog()).isShowing()
                && dialog[0].findViewById(R.id.filter_list_view) != null
                && ((ListView) dialog[0].findViewById(R.id.filter_list_view)).getChildCount() > 0);
        return dialog[0];
    }

    static List<CheckedTextView> rows(AlertDialog dialog) {
        List<CheckedTextView> rows = new ArrayList<>();
        for (View row : children((ListView) dialog.findViewById(R.id.filter_list_view))) {
            rows.add((CheckedTextView) row.findViewById(R.id.restaurant_filter_text));
        }
        return rows;
    }

    static List<String> titles(AlertDialog dialog) {
        List<String> titles = new ArrayList<>();
        for (CheckedTextView row : rows(dialog)) {
            titles.add(row.getText().toString());
        }
        return titles;
    }

    static List<Boolean> checks(AlertDialog dialog) {
        List<Boolean> checks = new ArrayList<>();
        for (CheckedTextView row : rows(dialog)) {
            checks.add(row.isChecked());
        }
        return checks;
    }
}
