package mcdonalds.dataprovider.vmob;

import com.md.mcfinder.VMobFeatureTest;
import static mcdonalds.dataprovider.vmob.VMobTestSupport.app;
import static mcdonalds.dataprovider.vmob.VMobTestSupport.consumer;
import static mcdonalds.dataprovider.vmob.VMobTestSupport.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.mcfinder.AppTestSupport;

import co.braviria.sdk.model.activity.ActivityService;
import co.braviria.sdk.model.configuration.Configuration;
import co.braviria.sdk.model.configuration.ConfigurationFacade;
import co.braviria.sdk.model.internal.GeoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The SDK's start, from the app's start with the VMob feature on. */
@RunWith(RobolectricTestRunner.class)
public class VMobStartTest extends VMobFeatureTest {

    @Test
    public void thePhoneRegistersKeepsItsTokenRegistersForPushAndUsesTheFetchedConfiguration() throws Exception {
        String token = VMobTestSupport.connect();

        JsonObject consumer = consumer(token);
        assertEquals(VMobTestSupport.phoneUsername(), consumer.get("username").getAsString());
        assertTrue(consumer.get("anonymous").getAsBoolean());
        assertTrue(VMobTestSupport.started(GeoService.class));
        assertTrue(VMobTestSupport.started(ActivityService.class));
        assertEquals("[{\"systemType\":0,\"externalId\":\"push-id-" + token + "\"}]", consumer.get("crossReferences").toString());

        Configuration configuration = new ConfigurationFacade(app()).getConfiguration();
        assertTrue(configuration.getConsumerApiUrl(), configuration.getConsumerApiUrl().startsWith("http://con-mcfinder.vmobapps.com"));
        assertEquals(2, configuration.getCategories().size());
        AppTestSupport.idleUntil("the image prefixes", () -> VMobTestSupport.provider().getBackendConfiguration().getPromotionImagePrefix() != null);
        assertEquals(configuration.getAdvertisementImagePrefix(), VMobTestSupport.provider().getBackendConfiguration().getPromotionImagePrefix());
        assertEquals(configuration.getOfferImagePrefix(), VMobTestSupport.provider().getBackendConfiguration().getOfferImagePrefix());
    }

    @Test
    public void aPhoneTheSdkKnowsLogsInWithItsIdInsteadOfRegisteringAgain() throws Exception {
        String username = VMobTestSupport.phoneUsername();
        JsonElement earlier = sdk("con", "POST", "/v3/anonymousRegistrations", null,
                "{\"grant_type\":\"password\",\"username\":\"" + username + "\",\"password\":\"" + username + "\"}").body;
        String earlierToken = earlier.getAsJsonObject().get("accessToken").getAsString();

        assertNotNull(VMobTestSupport.cards().success);
        String token = VMobTestSupport.token();

        assertNotEquals(earlierToken, token);
        assertEquals(consumer(earlierToken).get("id"), consumer(token).get("id"));
    }

    @Test
    public void theGeoServiceChecksThePhoneInWithTheConsumersToken() throws Exception {
        String token = VMobTestSupport.connect();
        final String consumerId = consumer(token).get("id").getAsString();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(59.3340);
        location.setLongitude(18.0630);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        Intent geo = null;
        for (Intent intent : VMobTestSupport.startedServices()) {
            geo = GeoService.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()) ? intent : geo;
        }
        ServiceController<GeoService> service = Robolectric.buildService(GeoService.class, geo).create().startCommand(0, 1);

        AppTestSupport.idleUntil("the location check-in", () -> {
            for (JsonElement activity : sdk("act", "GET", "/admin/activities", null, null).body.getAsJsonArray()) {
                JsonObject checkIn = activity.getAsJsonObject();
                if (checkIn.get("actionTypeCode").getAsInt() == 1 && consumerId.equals(VMobTestSupport.string(checkIn, "consumerId"))) {
                    return checkIn.get("latitude").getAsDouble() == 59.3340 && "network".equals(VMobTestSupport.string(checkIn, "actionValue1"));
                }
            }
            return false;
        });
        service.destroy();
    }
}
