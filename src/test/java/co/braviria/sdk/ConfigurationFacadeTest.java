package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.md.mcfinder.AppTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import co.braviria.sdk.model.configuration.Configuration;
import co.braviria.sdk.model.internal.ConfigurationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** The configuration, fetched and kept, and its service with the resume and pause notices. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationFacadeTest extends VMobFeatureTest {

    @Test
    public void theConfigurationIsFetchedKeptAndRefreshedByItsService() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        Configuration fetched = vmob.configuration.updateConfiguration();
        assertEquals("http://off-mcfinder.vmobapps.com/v3", fetched.getOfferApiUrl());
        assertEquals(fetched.getActivityApiUrl(), vmob.configuration.getConfiguration().getActivityApiUrl());
        SdkTestSupport.Callback<Configuration> updated = new SdkTestSupport.Callback<>();
        vmob.configuration.updateConfiguration(updated);
        assertEquals(2, updated.await().getCategories().size());
        SdkTestSupport.Callback<Configuration> kept = new SdkTestSupport.Callback<>();
        vmob.configuration.getConfiguration(kept);
        assertEquals(30, kept.await().getActivitiesBatchSize());

        // started, the service fetches it (with the INTERNET permission a phone grants at install),
        // and a resume within the hour that follows starts nothing
        shadowOf(SdkTestSupport.app()).grantPermissions(Manifest.permission.INTERNET);
        vmob.configuration.startConfigurationService();
        ServiceController<ConfigurationService> service = Robolectric.buildService(ConfigurationService.class, starts().get(0)).create().startCommand(0, 1);
        AppTestSupport.idleUntil("the service's update", () -> logged("Configuration successful updated"));
        vmob.configuration.notifyOnResume();
        assertEquals(1, starts().size());
        // an hour later a resume starts it again, unless it follows a pause by less than 2 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        vmob.configuration.notifyOnPause();
        vmob.configuration.notifyOnResume();
        assertEquals(1, starts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        vmob.configuration.notifyOnResume();
        assertEquals(2, starts().size());

        // stopped, it fetches nothing
        vmob.configuration.stopConfigurationService();
        service.startCommand(0, 2);
        AppTestSupport.idleUntil("the stopped service's run", () -> logged("Configuration Service stopped, exiting"));
        service.destroy();
    }

    /** The starts of the configuration service, in order. */
    private static List<Intent> starts() {
        List<Intent> starts = new ArrayList<>();
        for (Intent intent : shadowOf(SdkTestSupport.app()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ConfigurationService.class.getName())) {
                starts.add(intent);
            }
        }
        return starts;
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VMobSDK")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
