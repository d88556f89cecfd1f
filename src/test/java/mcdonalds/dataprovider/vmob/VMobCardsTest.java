package mcdonalds.dataprovider.vmob;

import com.md.mcfinder.VMobFeatureTest;
import static mcdonalds.dataprovider.vmob.VMobTestSupport.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.md.mcfinder.AppTestSupport;

import java.time.Duration;
import java.util.List;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's cards from the SDK's advertisements. */
@RunWith(RobolectricTestRunner.class)
public class VMobCardsTest extends VMobFeatureTest {

    @Test
    public void homeShowsTheRunningAdvertisementsOfItsPlacementHeaviestFirstWithTheirImages() throws Exception {
        final Activity home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        AppTestSupport.idleUntil("the advertisements' cards", () -> AppTestSupport.texts(home).contains("Summer menu"));

        List<String> texts = AppTestSupport.texts(home);
        assertTrue(texts.toString(), texts.indexOf("Offers this week") < texts.indexOf("Summer menu"));
        assertTrue(texts.contains("Three new burgers for the summer."));
        assertFalse(texts.contains("Website banner"));
        assertFalse(texts.contains("Christmas menu"));
        final ImageView image = (ImageView) card(home, "Summer menu").findViewById(mcdonalds.cards.R.id.carditem_promotion_image);
        AppTestSupport.idleUntil("the advertisement's image", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the image loader's batch delay
            Drawable drawable = image.getDrawable();
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 96;
        });
        VMobTestSupport.finishPushRegistration();
    }

    @Test
    public void aPhoneThatCanNeitherRegisterNorLogInShowsTheErrorInsteadOfCards() {
        String username = VMobTestSupport.phoneUsername();
        sdk("con", "POST", "/v3/anonymousRegistrations", null,
                "{\"grant_type\":\"password\",\"username\":\"" + username + "\",\"password\":\"another phone's\"}");

        Robolectric.buildActivity(McdonaldsHomeActivity.class).setup();
        AppTestSupport.idleUntil("the error", () -> AppTestSupport.latestDialog() instanceof McdonaldsErrorDialog
                && AppTestSupport.latestDialog().isShowing());

        assertNull(VMobTestSupport.token());
    }

    private static android.view.View card(Activity activity, String text) {
        ListView list = (ListView) activity.findViewById(mcdonalds.cards.R.id.cards_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card with " + text);
    }
}
