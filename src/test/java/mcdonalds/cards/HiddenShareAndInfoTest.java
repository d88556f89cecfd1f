package mcdonalds.cards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.md.mcfinder.AppTestSupport;
import com.md.mcfinder.McFinderConfiguration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the feature CFHideCardsShareAndInfo, promotion cards come without share and info. */
@RunWith(RobolectricTestRunner.class)
public class HiddenShareAndInfoTest {

    @BeforeClass
    public static void turnFeatureOn() {
        System.setProperty(McFinderConfiguration.SETTING_FEATURES, "CFHideCardsShareAndInfo");
    }

    @AfterClass
    public static void turnFeatureOff() {
        System.clearProperty(McFinderConfiguration.SETTING_FEATURES);
    }

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void promotionCardsHideShareAndInfo() {
        Activity activity = CardsTestSupport.home();

        View card = CardsTestSupport.card(activity, "Coffee for two");
        assertEquals(View.GONE, card.findViewById(R.id.carditem_base_bottom_layout).getVisibility());
    }
}
