package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static co.braviria.sdk.SdkTestSupport.consumerState;
import static co.braviria.sdk.SdkTestSupport.register;
import static co.braviria.sdk.SdkTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.mcfinder.AppTestSupport;

import co.braviria.sdk.model.internal.GeoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The geo service, started with the consumer's token, and its location check-ins. */
@RunWith(RobolectricTestRunner.class)
public class GeoFacadeTest extends VMobFeatureTest {

    @Test
    public void theStartedGeoServiceChecksTheDeviceInAndComesBackLater() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");
        final String consumerId = consumerState(token).get("id").getAsString();
        shadowOf(SdkTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location odenplan = new Location(LocationManager.GPS_PROVIDER);
        odenplan.setLatitude(59.3430);
        odenplan.setLongitude(18.0500);
        odenplan.setAccuracy(10);
        odenplan.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) SdkTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, odenplan);

        vmob.geo.startGeoService(token);
        Intent started = shadowOf(SdkTestSupport.app()).getNextStartedService();
        while (!GeoService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(SdkTestSupport.app()).getNextStartedService();
        }
        ServiceController<GeoService> service = Robolectric.buildService(GeoService.class, started).create().startCommand(0, 1);

        AppTestSupport.idleUntil("the location check-in", () -> checkIn(consumerId) != null);
        assertEquals(59.3430, checkIn(consumerId).get("latitude").getAsDouble(), 0.0001);
        assertEquals("gps", checkIn(consumerId).get("actionValue1").getAsString());
        // its next run is set
        AlarmManager alarms = (AlarmManager) SdkTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        AppTestSupport.idleUntil("the next run's alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals(GeoService.class.getName(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // the configured interval (300 seconds) away, not a few seconds
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime() > 60 * 1000);
        service.destroy();
    }

    /** The consumer's location check-in (type code 1), or null. */
    private static JsonObject checkIn(String consumerId) {
        for (JsonElement element : SdkTestSupport.activities()) {
            JsonObject activity = element.getAsJsonObject();
            if (activity.get("actionTypeCode").getAsInt() == 1 && !activity.get("consumerId").isJsonNull()
                    && consumerId.equals(activity.get("consumerId").getAsString())) {
                return activity;
            }
        }
        return null;
    }
}
