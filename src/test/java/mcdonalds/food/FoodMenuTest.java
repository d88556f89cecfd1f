package mcdonalds.food;

import static com.md.mcfinder.AppTestSupport.nextStarted;
import static com.md.mcfinder.AppTestSupport.open;
import static com.md.mcfinder.AppTestSupport.showsServedImage;
import static com.md.mcfinder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.md.mcfinder.AppTestSupport;

import java.util.Arrays;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.food.activity.FoodCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The food menu (FoodStartFragment) of the nutrition guide's sections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class FoodMenuTest {

    private String mMenusUrl;

    @Before
    public void setUp() {
        AppTestSupport.startServers();
        mMenusUrl = ((McdonaldsDataProvider) RuntimeEnvironment.getApplication()).getConfiguration()
                .getUrl("APP_URL_MENUS").toString();
    }

    @Test
    public void menuShowsTheSectionsWithImagesAndATapOpensThatSection() {
        Activity activity = open(mMenusUrl);
        final GridView grid = (GridView) activity.findViewById(R.id.food_grid);
        waitFor("the sections with their images", () -> grid.getChildCount() == 5
                && showsServedImage((ImageView) grid.getChildAt(4).findViewById(R.id.image)));

        assertEquals(Arrays.asList("Burgers", "Chicken & Fish", "Kids", "Desserts", "Popular"), AppTestSupport.texts(grid));
        assertTrue(AppTestSupport.tracked("view").contains("food menu"));

        grid.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(FoodCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Chicken & Fish", next.getStringExtra(FoodCategoryActivity.INTENT_KEY_CATEGORY));
    }

    @Test
    public void failedLoadShowsTheErrorDialogAndRetryLoadsTheMenu() {
        FoodTestSupport.setGuideAvailable(false);
        try {
            Activity activity = open(mMenusUrl);
            waitFor("the error dialog", () -> AppTestSupport.latestDialog() instanceof McdonaldsErrorDialog
                    && AppTestSupport.latestDialog().isShowing());
            Dialog dialog = AppTestSupport.latestDialog();
            assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains(
                    activity.getString(mcdonalds.core.R.string.core_error_dialog_no_internet)));

            FoodTestSupport.setGuideAvailable(true);
            dialog.findViewById(mcdonalds.core.R.id.error_retry_button).performClick();
            final GridView grid = (GridView) activity.findViewById(R.id.food_grid);
            waitFor("the sections after retry", () -> grid.getChildCount() == 5);
            assertFalse(dialog.isShowing());
        } finally {
            FoodTestSupport.setGuideAvailable(true);
        }
    }
}
