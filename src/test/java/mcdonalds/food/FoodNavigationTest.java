package mcdonalds.food;

import static com.md.mcfinder.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.food.activity.FoodCategoryActivity;
import mcdonalds.food.activity.FoodDetailsActivity;
import mcdonalds.food.fragment.FoodStartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FoodModule's urls: the legacy menu and guide urls and the internal scheme pick their screen by query. */
@RunWith(RobolectricTestRunner.class)
public class FoodNavigationTest {

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void legacyAndInternalUrlsOpenProductThenSectionElseTheMenu() {
        String menus = url("APP_URL_MENUS");
        String guides = url("APP_URL_GUIDES");

        // an item id wins over a section title
        assertDetails("101", open(menus + "?foodId=101&sectionTitle=Burgers"));
        assertCategory("Kids", open(guides + "?sectionTitle=Kids"));
        assertMenu(open(guides));

        // the internal scheme names the item productId; its foodId is no item id
        assertDetails("202", open("mcd://food?productId=202"));
        assertCategory("Desserts", open("mcd://food?foodId=202&sectionTitle=Desserts"));
        assertMenu(open("mcd://food"));
    }

    static String url(String id) {
        return ((McdonaldsDataProvider) RuntimeEnvironment.getApplication()).getConfiguration().getUrl(id).toString();
    }

    static void assertDetails(String id, Activity activity) {
        assertTrue(activity instanceof FoodDetailsActivity);
        assertEquals(id, activity.getIntent().getStringExtra(FoodDetailsActivity.INTENT_KEY_FOODITEM_ID));
    }

    static void assertCategory(String title, Activity activity) {
        assertTrue(activity instanceof FoodCategoryActivity);
        assertEquals(title, activity.getIntent().getStringExtra(FoodCategoryActivity.INTENT_KEY_CATEGORY));
    }

    static void assertMenu(Activity activity) {
        assertTrue(activity instanceof HomeWrapperActivity);
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(mcdonalds.core.R.id.content_frame) instanceof FoodStartFragment);
    }
}
