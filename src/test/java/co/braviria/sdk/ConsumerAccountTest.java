package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static co.braviria.sdk.SdkTestSupport.Callback;
import static co.braviria.sdk.SdkTestSupport.assertRefused;
import static co.braviria.sdk.SdkTestSupport.consumerState;
import static co.braviria.sdk.SdkTestSupport.field;
import static co.braviria.sdk.SdkTestSupport.register;
import static co.braviria.sdk.SdkTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.consumer.Consumer;
import co.braviria.sdk.model.consumer.CrossReferenceType;
import co.braviria.sdk.model.consumer.Gender;
import co.braviria.sdk.model.consumer.LoginResponse;
import co.braviria.sdk.model.consumer.RegistrationResponse;
import co.braviria.sdk.model.consumer.SocialConnection;
import co.braviria.sdk.model.consumer.SocialSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration, login, profile, passwords, social accounts, cross references. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerAccountTest extends VMobFeatureTest {

    @Test
    public void consumersRegisterWithAnEmailAddressAMobileNumberOrAnonymously() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String email = unique("anna") + "@mail.example";
        String byEmail = vmob.consumer.emailRegistration(email, "secret1", "Anna", "Berg", "Anna Berg", Gender.Female, null, 11).getAccessToken();
        Callback<RegistrationResponse> byEmailCallback = new Callback<>();
        String otherEmail = unique("bo") + "@mail.example";
        vmob.consumer.emailRegistration("bo", otherEmail, "secret2", "Bo", "Ek", "Bo Ek", Gender.Male, null, null, byEmailCallback);
        String number = "+4670" + (1000000 + (int) (Math.random() * 8999999));
        String byNumber = vmob.consumer.mobilePhoneNumberRegistration(number, "secret3", "Cia", "Dahl", "Cia Dahl", null, null, 21).getAccessToken();
        Callback<RegistrationResponse> byNumberCallback = new Callback<>();
        vmob.consumer.mobilePhoneNumberRegistration("0" + number.substring(3), "secret4", null, null, null, null, null, 0, byNumberCallback);
        String anonymous = vmob.consumer.anonymousRegistration(unique("phone"), "secret5").getAccessToken();
        Callback<RegistrationResponse> anonymousCallback = new Callback<>();
        vmob.consumer.anonymousRegistration(unique("phone"), "secret6", anonymousCallback);

        assertEquals(email, consumerState(byEmail).get("username").getAsString());
        assertEquals(email, consumerState(byEmail).get("emailAddress").getAsString());
        assertEquals("bo", consumerState(byEmailCallback.await().getAccessToken()).get("username").getAsString());
        assertEquals(otherEmail, consumerState(byEmailCallback.await().getAccessToken()).get("emailAddress").getAsString());
        assertEquals(number, consumerState(byNumber).get("username").getAsString());
        assertEquals("0" + number.substring(3), consumerState(byNumberCallback.await().getAccessToken()).get("username").getAsString());
        assertFalse(consumerState(byNumber).get("anonymous").getAsBoolean());
        assertTrue(consumerState(anonymous).get("anonymous").getAsBoolean());
        assertTrue(consumerState(anonymousCallback.await().getAccessToken()).get("anonymous").getAsBoolean());
    }

    /** The registration forwards the caller's token: an anonymous consumer becomes the registered one. */
    @Test
    public void anAnonymousConsumerRegisteringWithItsTokenStaysTheSameConsumerAndATakenNameIsRefused() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String anonymous = vmob.consumer.anonymousRegistration(unique("phone"), "secret").getAccessToken();
        String email = unique("anna") + "@mail.example";

        String registered = vmob.consumer.emailRegistration(anonymous, email, "secret1", "Anna", "Berg", "Anna Berg", null, null, null).getAccessToken();

        assertEquals(consumerState(anonymous).get("id"), consumerState(registered).get("id"));
        assertFalse(consumerState(registered).get("anonymous").getAsBoolean());
        try {
            register(vmob, email);
            fail();
        } catch (VMobException e) {
            assertRefused(ServerError.Conflict, "username_taken", e);
        }
    }

    @Test
    public void consumersLogInWithTheirPasswordOrASocialAccountAndDowngradeToAnonymous() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String email = unique("anna") + "@mail.example";
        JsonElement id = consumerState(register(vmob, email)).get("id");

        LoginResponse login = vmob.consumer.login(email, "secret1", true, true);
        assertEquals("Anna", login.getConsumerInfo().getFirstName());
        assertEquals(id, consumerState(login.getAccessToken()).get("id"));
        Callback<LoginResponse> loginCallback = new Callback<>();
        vmob.consumer.login(email, "secret1", false, false, loginCallback);
        assertEquals(id, consumerState(loginCallback.await().getAccessToken()).get("id"));

        // a connected social account logs its consumer in; one no one has is connected to the default consumer
        String facebook = unique("facebook-token");
        Callback<SocialConnection> connected = new Callback<>();
        vmob.consumer.socialConnection(login.getAccessToken(), facebook, connected);
        connected.await();
        assertEquals(id, consumerState(vmob.consumer.loginSocial(facebook, "", SocialSource.FacebookAccessToken).getAccessToken()).get("id"));
        String twitter = unique("twitter-token");
        Callback<LoginResponse> socialCallback = new Callback<>();
        vmob.consumer.loginSocial(twitter, "", true, email, "secret1", SocialSource.Twitter, socialCallback);
        assertEquals(id, consumerState(socialCallback.await().getAccessToken()).get("id"));
        assertEquals(id, consumerState(vmob.consumer.loginSocial(twitter, "", SocialSource.Twitter).getAccessToken()).get("id"));

        Callback<Void> downgraded = new Callback<>();
        vmob.consumer.downgradeLoginToAnnonymous(login.getAccessToken(), downgraded);
        downgraded.await();
        assertTrue(consumerState(login.getAccessToken()).get("anonymous").getAsBoolean());
        assertNotEquals(id, consumerState(login.getAccessToken()).get("id"));
        assertEquals(id, consumerState(vmob.consumer.login(email, "secret1", false, false).getAccessToken()).get("id"));
    }

    @Test
    public void theProfileIsReadChangedAndDeleted() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String email = unique("anna") + "@mail.example";
        String token = register(vmob, email);
        Consumer registered = vmob.consumer.getConsumer(token);
        assertEquals(email, field(registered, "emailAddress"));
        assertEquals("Berg", field(registered, "lastName"));

        Date birthday = new GregorianCalendar(1990, Calendar.MARCH, 5).getTime();
        vmob.consumer.updateConsumer(token, "Anna", "Lind", "Anna Lind", null, Gender.Female, birthday, 21, null);
        Callback<Consumer> read = new Callback<>();
        vmob.consumer.getConsumer(token, read);
        Consumer changed = read.await();
        assertEquals("Lind", field(changed, "lastName"));
        assertEquals(Gender.Female, field(changed, "gender"));
        assertEquals(birthday, field(changed, "dateOfBirth"));
        assertEquals(21, field(changed, "homeCity"));
        assertEquals(email, field(changed, "userName"));
        String newEmail = unique("anna.lind") + "@mail.example";
        Callback<Void> updated = new Callback<>();
        vmob.consumer.updateConsumer(token, null, null, null, newEmail, null, null, null, newEmail, updated);
        updated.await();
        assertEquals(newEmail, consumerState(vmob.consumer.login(newEmail, "secret1", false, false).getAccessToken()).get("emailAddress").getAsString());

        Callback<Void> deleted = new Callback<>();
        vmob.consumer.deleteConsumer(token, deleted);
        deleted.await();
        try {
            vmob.consumer.getConsumer(token);
            fail();
        } catch (VMobException e) {
            assertRefused(ServerError.Unauthorized, null, e);
        }
    }

    @Test
    public void passwordsAreChangedAndResetThroughTheMailedToken() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String email = unique("anna") + "@mail.example";
        String token = register(vmob, email);

        Callback<Void> changed = new Callback<>();
        vmob.consumer.changePassword(token, "secret1", "secret2", changed);
        changed.await();
        vmob.consumer.login(email, "secret2", false, false);
        Callback<Void> wrong = new Callback<>();
        vmob.consumer.changePassword(token, "secret1", "secret3", wrong);
        assertRefused(ServerError.BadRequest, "invalid_password", wrong.awaitFailure());

        Callback<Void> reset = new Callback<>();
        vmob.consumer.resetPassword(email, reset);
        reset.await();
        String resetToken = lastMailTo(email);
        Callback<Void> completed = new Callback<>();
        vmob.consumer.completePasswordReset(resetToken, "secret3", completed);
        completed.await();
        vmob.consumer.login(email, "secret3", false, false);
        Callback<Void> sent = new Callback<>();
        vmob.consumer.sendPasswordReset(email, sent);
        sent.await();
        assertNotEquals(resetToken, lastMailTo(email));
        // a mailed token works once
        Callback<Void> again = new Callback<>();
        vmob.consumer.completePasswordReset(resetToken, "secret4", again);
        assertRefused(ServerError.BadRequest, "invalid_token", again.awaitFailure());
    }

    @Test
    public void socialAccountsAreConnectedUpdatedRemovedDisconnectedAndTheAccountAnonymized() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String email = unique("anna") + "@mail.example";
        String token = register(vmob, email);
        String first = unique("facebook-token");
        String second = unique("facebook-token");

        Callback<SocialConnection> created = new Callback<>();
        vmob.consumer.socialConnection(token, first, created);
        created.await();
        vmob.consumer.loginSocial(first, "", SocialSource.FacebookAccessToken);
        Callback<SocialConnection> updated = new Callback<>();
        vmob.consumer.updateSocialConnection(token, second, true, updated);
        updated.await();
        assertSocialLoginRefused(vmob, first);
        vmob.consumer.loginSocial(second, "", SocialSource.FacebookAccessToken);
        Callback<SocialConnection> removed = new Callback<>();
        vmob.consumer.removeSocialConnection(token, "facebookAccessToken", removed);
        removed.await();
        assertSocialLoginRefused(vmob, second);

        Callback<SocialConnection> again = new Callback<>();
        vmob.consumer.socialConnection(token, first, again);
        again.await();
        Callback<Void> disconnected = new Callback<>();
        vmob.consumer.disconnectSocialAccount(token, new String[] { "facebookAccessToken" }, disconnected);
        disconnected.await();
        assertSocialLoginRefused(vmob, first);

        Callback<SocialConnection> anonymized = new Callback<>();
        vmob.consumer.anonymizeAccount(token, anonymized);
        anonymized.await();
        assertTrue(consumerState(token).get("anonymous").getAsBoolean());
        assertFalse(consumerState(token).has("emailAddress") && !consumerState(token).get("emailAddress").isJsonNull());
        try {
            vmob.consumer.login(email, "secret1", false, false);
            fail();
        } catch (VMobException e) {
            assertRefused(ServerError.BadRequest, "invalid_grant", e);
        }
    }

    @Test
    public void theConsumerIsCrossReferencedWithItsIdsInOtherSystems() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");
        String crm = unique("crm");
        String facebook = unique("facebook-id");

        vmob.consumer.crossReference(token, crm, CrossReferenceType.CRM_1);
        Callback<Void> referenced = new Callback<>();
        vmob.consumer.crossReference(token, facebook, CrossReferenceType.FacebookId, referenced);
        referenced.await();

        assertEquals("[{\"systemType\":3,\"externalId\":\"" + facebook + "\"},{\"systemType\":9,\"externalId\":\"" + crm + "\"}]",
                consumerState(token).get("crossReferences").toString());
    }

    private static void assertSocialLoginRefused(VMob vmob, String credential) {
        try {
            vmob.consumer.loginSocial(credential, "", SocialSource.FacebookAccessToken);
            fail();
        } catch (VMobException e) {
            assertRefused(ServerError.BadRequest, "invalid_grant", e);
        }
    }

    /** The reset token of the last mail to the address. */
    private static String lastMailTo(String address) {
        String token = null;
        JsonArray mail = SdkTestSupport.mail();
        for (JsonElement sent : mail) {
            JsonObject message = sent.getAsJsonObject();
            if (address.equals(message.get("to").getAsString())) {
                token = message.get("token").getAsString();
            }
        }
        return token;
    }
}
