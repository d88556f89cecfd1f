package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.newDevice;
import static mcdonalds.blendedice.BlendedIceTestSupport.openGame;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.md.mcfinder.AppTestSupport;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.blendedice.fragment.BlendedIceIntroFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loading screen: it asks the server for the user's state and goes on to the screen for it. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIceLoadingTest {

    @BeforeClass
    public static void deviceAccount() {
        System.setProperty("mcfinder.features", "CFAccountUseDeviceID");
    }

    @AfterClass
    public static void noFeatures() {
        System.clearProperty("mcfinder.features");
    }

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void aNewPlayerGoesOnToTheIntro() {
        newDevice();
        BlendedIceGenericActivity game = openGame();
        BlendedIceIntroFragment intro = waitForScreen(game, BlendedIceIntroFragment.class);
        System.out.println("DEBUG " + AppTestSupport.texts(game));
        assertEquals(View.VISIBLE, intro.getView().findViewById(R.id.btSkipIntro).getVisibility());
    }
}
