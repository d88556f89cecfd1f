package mcdonalds.food;

import static com.md.mcfinder.AppTestSupport.open;
import static com.md.mcfinder.AppTestSupport.showsServedImage;
import static com.md.mcfinder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.food.activity.FoodDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A product's details (FoodDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class FoodDetailsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void detailsShowImageTextsNutritionIngredientsAllergensAndDisclaimer() {
        final Activity activity = openProduct("101");
        waitFor("the product image", () -> showsServedImage((ImageView) activity.findViewById(R.id.food_details_product_image)));

        assertEquals("Double Stack", text(activity, R.id.title_text));
        assertTrue(text(activity, R.id.description_text).startsWith("Two beef patties"));
        assertEquals(Arrays.asList("Energy (kcal)", "Fat (g)", "Carbohydrate (g)", "Sugars (g)", "Protein (g)", "Salt (g)"),
                column(activity, R.id.nutrition_contains_holder));
        assertEquals(Arrays.asList("445", "21", "35", "7.5", "27", "2.3"), column(activity, R.id.nutrition_per_portion_holder));
        assertEquals(Arrays.asList("22%", "30%", "13%", "8%", "54%", "38%"), column(activity, R.id.nutrition_gda_adult_holder));
        List<String> ingredients = AppTestSupport.texts(activity.findViewById(R.id.food_details_ingredients));
        assertEquals(Arrays.asList("Bun", "Wheat flour, water, sugar, yeast, salt, sesame seeds", "Gluten", "Sesame"), ingredients.subList(0, 4));
        assertEquals(Arrays.asList("Gluten", "Milk", "Mustard", "Sesame"), AppTestSupport.texts(activity.findViewById(R.id.food_details_allergens)));
        assertTrue(text(activity, R.id.food_details_disclaimer_text).startsWith("Values are for one standard portion."));
    }

    @Test
    public void detailsLeaveOutWhatTheProductLacks() {
        // a kids' portion gives the child's share only: no adult GDA column
        final Activity kids = openProduct("301");
        assertEquals(Arrays.asList("300", "12", "31", "7", "15", "1.5"), column(kids, R.id.nutrition_per_portion_holder));
        assertEquals(View.GONE, kids.findViewById(R.id.nutrition_gda_adult_holder).getVisibility());

        // nutrients not known yet (-1): no nutrition card
        Activity seasonal = openProduct("402");
        assertEquals(View.GONE, seasonal.findViewById(R.id.food_details_nutrition_holder).getVisibility());
        assertEquals(View.VISIBLE, seasonal.findViewById(R.id.food_details_allergen_holder).getVisibility());

        // no description, no ingredients, no allergens: none of their cards
        Activity plain = openProduct("103");
        assertEquals(View.GONE, plain.findViewById(R.id.description_layout).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.food_details_ingredients_holder).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.food_details_allergen_holder).getVisibility());
    }

    @Test
    public void productInTwoSectionsIsTrackedOnceUnderItsFirstSection() {
        openProduct("201");
        List<String> views = new ArrayList<>();
        for (String view : AppTestSupport.tracked("view")) {
            if (view.endsWith("/crispy chicken wrap")) {
                views.add(view);
            }
        }
        assertEquals(Arrays.asList("food menu/chicken & fish/crispy chicken wrap"), views);
    }

    /** Opens the product's in-app url and waits for its details. */
    static Activity openProduct(String id) {
        final Activity activity = open("/Food/" + id);
        assertTrue(activity instanceof FoodDetailsActivity);
        waitFor("the details of " + id, () -> activity.findViewById(R.id.title_text) != null
                && !text(activity, R.id.title_text).isEmpty());
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> column(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup column = (ViewGroup) activity.findViewById(id);
        for (View cell : FoodTestSupport.children(column)) {
            texts.add(((TextView) cell).getText().toString());
        }
        return texts;
    }
}
