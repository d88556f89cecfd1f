package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.md.mcfinder.AppTestSupport;

import java.lang.reflect.Field;
import java.util.Locale;

import co.braviria.sdk.networklogging.NetworkLoggingFacade;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network logging and the device id. */
@RunWith(RobolectricTestRunner.class)
public class VMobTest extends VMobFeatureTest {

    @Test
    public void callsAreLoggedWhileLoggingIsOnAndTheLogsExtractedAsAListAndAsCsvAfterTheStop() throws Exception {
        // the logging facade lives as long as the process: one an earlier test's app made is dropped
        Field shared = NetworkLoggingFacade.class.getDeclaredField("sNetworkLoggingFacade");
        shared.setAccessible(true);
        shared.set(null, null);
        VMob vmob = SdkTestSupport.vmob();
        // the app's own first call (its configuration) is over
        AppTestSupport.idleUntil("the app's configuration", () ->
                ((McdonaldsDataProvider) SdkTestSupport.app()).getBackendConfiguration().getOfferImagePrefix() != null);
        NetworkLoggingFacade logging = vmob.networkLoggingFacade;
        logging.clearNetworkLogs();

        logging.startNetworkLogging();
        vmob.location.getState(2);
        // stopped, calls are no longer logged and the logs stay readable
        logging.stopNetworkLogging();
        vmob.location.getState(3);
        String list = logging.extractNetworkLogsAsList();
        assertTrue(list, list.startsWith("Log 1 of 1\n"));
        assertTrue(list, list.contains("RequestPath : http://loc-mcfinder.vmobapps.com/v3/states/2 \n"));
        assertTrue(list, list.contains("ResponseCode : 200 \n"));
        String[] csv = logging.extractNetworkLogsAsCSV().split("\n");
        assertEquals(2, csv.length);
        assertTrue(csv[0], csv[0].startsWith("RequestDateTime||RequestId||RequestPath||"));
        String[] row = csv[1].split("\\|\\|", -1);
        assertEquals(11, row.length);
        assertEquals("GET", row[3]);
        assertTrue(row[7], row[7].toLowerCase(Locale.US).contains("content-type : application/json"));
        assertEquals("{\"id\":2,\"name\":\"Västra Götaland\"}", row[8]);

        // started again, calls answer and are logged
        logging.startNetworkLogging();
        assertEquals(3, vmob.location.getState(3).getId());
        logging.stopNetworkLogging();
        assertTrue(logging.extractNetworkLogsAsList().startsWith("Log 1 of 2\n"));
    }

    @Test
    public void theDeviceIdStaysTheSameForTheDeviceAndHidesItsAndroidId() {
        VMob vmob = SdkTestSupport.vmob();
        String androidId = Settings.Secure.getString(SdkTestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID);

        String id = vmob.getDeviceId();

        assertEquals(id, SdkTestSupport.vmob().getDeviceId());
        assertFalse(id.contains(androidId));
        Settings.Secure.putString(SdkTestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        assertNotEquals(id, vmob.getDeviceId());
    }
}
