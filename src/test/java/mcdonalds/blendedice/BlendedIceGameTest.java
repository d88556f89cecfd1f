package mcdonalds.blendedice;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Tests of the game: the device's account (CFAccountUseDeviceID) on, each test on a new device. */
public abstract class BlendedIceGameTest {

    /** The new device's user. */
    protected String mUser;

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
        mUser = BlendedIceTestSupport.startOnNewDevice();
    }
}
