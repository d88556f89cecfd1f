package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.app;
import static mcdonalds.blendedice.BlendedIceTestSupport.gameIntent;
import static mcdonalds.blendedice.BlendedIceTestSupport.openGame;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.md.mcfinder.AppTestSupport;

import java.util.Arrays;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.blendedice.fragment.BlendedIceIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading screen: it checks the connection, asks the server for the player's state and goes on. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIceLoadingTest extends BlendedIceGameTest {

    @Test
    public void aNewPlayerGoesOnFromLoadingToTheIntro() {
        BlendedIceGenericActivity game = openGame();
        BlendedIceIntroFragment intro = waitForScreen(game, BlendedIceIntroFragment.class);
        assertEquals(View.VISIBLE, intro.getView().findViewById(R.id.btSkipIntro).getVisibility());
    }

    @Test
    public void withoutAConnectionItsOwnDialogClosesTheGame() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BlendedIceGenericActivity game = Robolectric.buildActivity(BlendedIceGenericActivity.class, gameIntent()).setup().get();
        Dialog dialog = AppTestSupport.latestDialog();
        assertEquals(Arrays.asList(app().getString(R.string.blended_ice_no_internet), "OK"),
                AppTestSupport.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.alert_no_internet_ok_btn).performClick();
        assertTrue(game.isFinishing());
    }
}
