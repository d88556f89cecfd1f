package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static co.braviria.sdk.SdkTestSupport.Callback;
import static co.braviria.sdk.SdkTestSupport.consumerState;
import static co.braviria.sdk.SdkTestSupport.register;
import static co.braviria.sdk.SdkTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.mcfinder.AppTestSupport;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import co.braviria.sdk.model.activity.ActivityService;
import co.braviria.sdk.model.activity.ItemCode;
import co.braviria.sdk.model.activity.LocationSource;
import co.braviria.sdk.model.activity.LoginType;
import co.braviria.sdk.model.activity.OfferShareType;
import co.braviria.sdk.model.activity.RegistrationPlace;
import co.braviria.sdk.model.activity.RegistrationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The activities, batched and sent by the activity service, the anonymous ones apart. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFacadeTest extends VMobFeatureTest {

    @Test
    public void activitiesAreBatchedAndSentTheAnonymousOnesApart() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        final String token = register(vmob, unique("anna") + "@mail.example");
        final String consumerId = consumerState(token).get("id").getAsString();
        final String tag = unique("activity");

        vmob.activity.buttonClick(token, tag + "-button", 4, 401, 101, ItemCode.Offer);
        vmob.activity.appPageImpression(token, tag + "-page", 4, null, null, null);
        vmob.activity.offerImpression(token, tag + "-impression", 101);
        vmob.activity.offerClickThrough(token, tag + "-click-through", 101);
        vmob.activity.offerRedemption(token, tag + "-redemption", "card", "payment-1", "49", 1, 101, 401);
        vmob.activity.offerInstoreRedemption(token, tag + "-in-store", 102, 401);
        vmob.activity.appStartup(token);
        vmob.activity.registration(token, RegistrationPlace.Mobile, RegistrationType.Email);
        vmob.activity.login(token, LoginType.Email);
        vmob.activity.offerShare(token, OfferShareType.Facebook, 101, ItemCode.Offer);
        vmob.activity.advertisementImpression(token, tag + "-ad-impression", "list", 501);
        vmob.activity.advertisementClick(token, tag + "-ad-click", "tap", 501);
        vmob.activity.loyaltyCardImpression(token, 201);
        vmob.activity.buttonClickAnon(tag + "-anonymous-button", 4, null, null, null);
        vmob.activity.appPageImpressionAnon(tag + "-anonymous-page", 4, null, null, null);
        vmob.activity.appStartupAnon();
        vmob.activity.appInstall();

        // a location check-in goes at once, and the batch stored before it goes with it; the
        // redemption, registration and login are never sent (the server knows them from their calls)
        Callback<Void> checkedIn = new Callback<>();
        vmob.activity.locationCheckIn(token, 59.3340, 18.0630, null, 20f, null, null, LocationSource.GPS, checkedIn);
        checkedIn.await();
        Set<Integer> sent = codes(consumerId, "/activities");
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList(1, 2, 3, 5, 6, 7, 10, 11, 12, 13, 20)));
        assertFalse(sent.toString(), sent.contains(4) || sent.contains(8) || sent.contains(9));
        assertEquals("/activities 2", sentAs(tag + "-page"));
        assertEquals("/activities 10", sentAs(tag + "-button"));

        // the activity service sends the batches, the anonymous one to its own endpoint and without
        // the consumer's token
        vmob.activity.startActivityService(token);
        ServiceController<ActivityService> service = Robolectric.buildService(ActivityService.class).create();
        AppTestSupport.idleUntil("the anonymous batch", () -> sentAs(tag + "-anonymous-page") != null);
        assertEquals("/activitiesAnon 16", sentAs(tag + "-anonymous-page"));
        assertTrue(activity(tag + "-anonymous-page").get("consumerId").isJsonNull());
        service.destroy();
        vmob.activity.stopActivityService();

        // sent on its own, the anonymous batch carries no consumer's token
        vmob.activity.buttonClickAnon(tag + "-later", 4, null, null, null);
        vmob.activity.sendAnonBatch();
        AppTestSupport.idleUntil("the later anonymous activity", () -> sentAs(tag + "-later") != null);
        assertEquals("/activitiesAnon 15", sentAs(tag + "-later"));
        assertTrue(activity(tag + "-later").get("consumerId").isJsonNull());
    }

    /** The type codes of the consumer's activities that reached the endpoint. */
    private static Set<Integer> codes(String consumerId, String endpoint) {
        Set<Integer> codes = new TreeSet<>();
        for (JsonElement element : SdkTestSupport.activities()) {
            JsonObject activity = element.getAsJsonObject();
            if (!activity.get("consumerId").isJsonNull() && consumerId.equals(activity.get("consumerId").getAsString())
                    && endpoint.equals(activity.get("endpoint").getAsString())) {
                codes.add(activity.get("actionTypeCode").getAsInt());
            }
        }
        return codes;
    }

    private static JsonObject activity(String actionCode) {
        for (JsonElement element : SdkTestSupport.activities()) {
            JsonObject activity = element.getAsJsonObject();
            if (activity.has("actionCode") && actionCode.equals(activity.get("actionCode").getAsString())) {
                return activity;
            }
        }
        return null;
    }

    /** The endpoint and type code the activity of this action code came with, or null. */
    private static String sentAs(String actionCode) {
        JsonObject activity = activity(actionCode);
        return activity == null ? null : activity.get("endpoint").getAsString() + " " + activity.get("actionTypeCode").getAsInt();
    }
}
