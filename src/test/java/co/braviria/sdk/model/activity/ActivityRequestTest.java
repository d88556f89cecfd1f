package co.braviria.sdk.model.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.md.mcfinder.AppTestSupport;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Network;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule of ActivityRequest that an activity store it cannot read fails the request. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRequestTest {

    @BeforeClass
    public static void featureOn() {
        System.setProperty("mcfinder.features", "VMob");
    }

    @AfterClass
    public static void featureOff() {
        System.clearProperty("mcfinder.features");
    }

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @Test
    public void anActivityStoreThatCannotBeReadFailsTheRequestWithItsCause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new VMob(app).configuration.updateConfiguration();
        SQLiteDatabase store = SQLiteDatabase.openDatabase(app.getDatabasePath("internalVMobDB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        store.execSQL("DROP TABLE Activity");
        store.close();

        try {
            Network.makeRequest(app, null, new ActivityRequest(ActivityFactory.appStartup(false)));
            fail();
        } catch (VMobRuntimeException e) {
            assertEquals("Could not delete expired Activities", e.getMessage());
        }
    }
}
