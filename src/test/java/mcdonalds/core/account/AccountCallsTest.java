package mcdonalds.core.account;

import static mcdonalds.core.account.AccountTestSupport.admin;
import static mcdonalds.core.account.AccountTestSupport.await;
import static mcdonalds.core.account.AccountTestSupport.code;
import static mcdonalds.core.account.AccountTestSupport.encode;
import static mcdonalds.core.account.AccountTestSupport.provider;
import static mcdonalds.core.account.AccountTestSupport.response;
import static mcdonalds.core.account.AccountTestSupport.result;
import static mcdonalds.core.account.AccountTestSupport.signUp;
import static mcdonalds.core.account.AccountTestSupport.smsCode;
import static mcdonalds.core.account.AccountTestSupport.uniqueEmail;
import static mcdonalds.core.account.AccountTestSupport.uniqueMobile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.AuthError;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.request.express.ExpressGetRequest;
import mcdonalds.dataprovider.request.express.feed.account.GetSocialConnectionResponse;
import mcdonalds.dataprovider.request.express.feed.account.Track;
import mcdonalds.dataprovider.request.express.feed.account.TrackResponse;
import mcdonalds.model.account.Response;
import mcdonalds.model.account.StatusData;
import mcdonalds.model.account.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account calls of the app's ConsumerDataProvider (the Express implementation) against the
 * replacement account API: each hands the server's status, code and sub-code, to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

    private static final String FACEBOOK_FRIEND = "200000000000042";

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    // create account, SMS code, verify, authenticate with email

    @Test
    public void signUpWithAMobileNumberIsVerifiedByTheTextedCodeBeforeSigningIn() {
        String email = uniqueEmail("alva");
        String mobile = uniqueMobile();
        Response created = signUp(email, "first-pass", mobile);
        assertEquals(StatusData.STATUS_CODE_SUCCESSFULLY_CREATED, code(created), 0);
        User user = created.getUser();
        assertEquals(email, user.getEmail());
        assertNotNull(user.getSessionKey());

        assertEquals(StatusData.STATUS_CODE_USER_NOT_VERIFIED, code(signIn(email, "first-pass")), 0);
        Response wrong = response(l -> provider().verifyAccount("t", "000000".equals(smsCode(mobile)) ? "111111" : "000000", user.getUserId(), user.getSessionKey(), l));
        assertEquals(StatusData.STATUS_CODE_VALIDATION_FAILED_NO_VERIFY_CODE, code(wrong), 0);
        Response verified = response(l -> provider().verifyAccount("t", smsCode(mobile), user.getUserId(), user.getSessionKey(), l));
        assertEquals(StatusData.STATUS_CODE_SUCCESSFULLY_VERIFIED_ACCOUNT, code(verified), 0);
        Response again = response(l -> provider().verifyAccount("t", smsCode(mobile), user.getUserId(), user.getSessionKey(), l));
        assertEquals(StatusData.STATUS_CODE_ALREADY_VERIFIED, code(again), 0);

        Response signedIn = signIn(email, "first-pass");
        assertEquals(StatusData.STATUS_CODE_OK, code(signedIn), 0);
        assertEquals(user.getUserId(), signedIn.getUser().getUserId());
        assertNotEquals(user.getSessionKey(), signedIn.getUser().getSessionKey());
    }

    // get user data, change name, email, password, mobile number; forgotten password; tracks

    @Test
    public void profileChangesAreKeptAndReadBack() {
        User user = AccountTestSupport.loggedInUser();
        String id = user.getUserId();
        String session = user.getSessionKey();
        String email = uniqueEmail("new");

        assertEquals(200, code(response(l -> provider().changeName("t", "Maja", "Holm", id, session, l))), 0);
        assertEquals(200, code(response(l -> provider().changeEmail("t", id, email, session, l))), 0);
        assertEquals(200, code(response(l -> provider().changePassword("t", email, "secret-pass", "other-pass", id, session, l))), 0);
        String mobile = uniqueMobile();
        assertEquals(200, code(response(l -> provider().updateMobileNumberAndGetSMS("t", mobile, id, session, l))), 0);
        assertEquals(204, code(response(l -> provider().verifyAccount("t", smsCode(mobile), id, session, l))), 0);

        User read = response(l -> provider().getUserData("t", id, session, l)).getUser();
        assertEquals("Maja", read.getFirstName());
        assertEquals("Holm", read.getLastName());
        assertEquals(email, read.getEmail());
        assertEquals(mobile, read.getMobileNumber());
        assertEquals(200, code(signIn(email, "other-pass")), 0);
        assertEquals(StatusData.STATUS_CODE_INCORRECT_PASSWORD, code(signIn(email, "secret-pass")), 0);

        assertEquals(200, code(response(l -> provider().retrieveForgottenPassword("t", email, session, l))), 0);
        assertEquals(1, admin("/admin/express/mails?email=" + encode(email)).get("resetMails").getAsInt());
    }

    @Test
    public void tracksTellWhichClubsTheUserIsConnectedTo() {
        Response member = signIn(AccountTestSupport.MEMBER_EMAIL, AccountTestSupport.MEMBER_PASSWORD);
        User user = member.getUser();
        TrackResponse tracks = result(TrackResponse.class, l -> provider().enumerateTracks("t", user.getUserId(), user.getSessionKey(), l));
        List<String> connected = new ArrayList<>();
        for (Track track : tracks.getData().getTracks()) {
            if (track.isConnected()) {
                connected.add(track.getTrackID() + " " + track.getName());
            }
        }
        assertEquals(3, tracks.getData().getTracks().length);
        assertEquals("[2 Coffee club]", connected.toString());
    }

    // attach, get and detach the Facebook connection; authenticate with Facebook; delete account

    @Test
    public void facebookConnectionSignsInUntilDetachedAndDeletingEndsTheAccount() {
        User user = AccountTestSupport.loggedInUser();
        String id = user.getUserId();
        String session = user.getSessionKey();
        String facebookUser = "2000" + Math.abs(id.hashCode());

        assertEquals(201, code(response(l -> provider().attachFacebookAccount("t", id, facebookUser, "fb-token", session, l))), 0);
        assertEquals(303, code(response(l -> provider().attachFacebookAccount("t", id, facebookUser, "fb-token", session, l))), 0);
        GetSocialConnectionResponse connections = result(GetSocialConnectionResponse.class, l -> provider().getFacebookData("t", id, session, l));
        assertNotNull(connections.getData().getFirstSocialConnection().getSocialConnectionId());

        Response facebook = response(l -> provider().authenticateUserWithFacebook("t", facebookUser, "fb-token-2", null, l));
        assertEquals(200, code(facebook), 0);
        assertEquals(id, facebook.getUser().getUserId());

        String connection = connections.getData().getFirstSocialConnection().getSocialConnectionId();
        assertEquals(200, code(response(l -> provider().detachFacebookAccount("t", id, connection, "fb-token", session, l))), 0);
        assertEquals(StatusData.STATUS_CODE_FACEBOOK_FACEBOOK_NOT_CONNECTED,
                code(response(l -> provider().authenticateUserWithFacebook("t", facebookUser, "fb-token-2", null, l))), 0);

        assertEquals(200, code(response(l -> provider().deleteAccount("t", id, session, l))), 0);
        Response gone = response(l -> provider().getUserData("t", id, session, l));
        assertEquals(StatusData.STATUS_CODE_USER_NOT_FOUND, code(gone), 0);
        assertNull(gone.getUser());
    }

    // the rules the calls rest on

    @Test
    public void refusalsCarryTheirSubCodes() {
        String mobile = uniqueMobile();
        String email = uniqueEmail("taken");
        Response created = signUp(email, "secret-pass", mobile);
        assertEquals(201, code(created), 0);

        assertEquals(StatusData.STATUS_CODE_ALREADY_EXIST, code(signUp(email, "secret-pass", null)), 0);
        assertEquals(StatusData.STATUS_CODE_MOBILE_NUMBER_ALREADY_IN_USE, code(signUp(uniqueEmail("other"), "secret-pass", mobile)), 0);
        assertEquals(StatusData.STATUS_CODE_MOBILE_NUMBER_INVALID_FORMAT, code(signUp(uniqueEmail("other"), "secret-pass", "07-12")), 0);
        assertEquals(StatusData.STATUS_CODE_EMAIL_NOT_REGISTERED, code(signIn(uniqueEmail("nobody"), "secret-pass")), 0);
        assertEquals(StatusData.STATUS_CODE_INCORRECT_PASSWORD, code(signIn(AccountTestSupport.MEMBER_EMAIL, "wrong-pass")), 0);

        Response notVerified = signIn(email, "secret-pass");
        assertEquals(StatusData.STATUS_CODE_USER_NOT_VERIFIED, code(notVerified), 0);
        assertEquals(403, StatusData.stripStatusCodeFromSubCode(code(notVerified)), 0);
        assertEquals("The account is not verified", notVerified.getStatusData().getStatusMessage());
        // no data block: the user comes from the DpKey header
        assertEquals(created.getUser().getUserId(), notVerified.getUser().getUserId());
        assertEquals("", notVerified.getUser().getEmail());

        User noMobile = AccountTestSupport.loggedInUser();
        assertEquals(StatusData.STATUS_CODE_VERIFY_NOT_SUPPORT,
                code(response(l -> provider().verifyAccount("t", "123456", noMobile.getUserId(), noMobile.getSessionKey(), l))), 0);
    }

    @Test
    public void changesNeedTheUsersSessionAndReadingDoesNot() {
        User user = AccountTestSupport.loggedInUser();
        User other = AccountTestSupport.loggedInUser();

        Response refused = response(l -> provider().changeName("t", "Eve", "Ill", user.getUserId(), other.getSessionKey(), l));
        assertEquals(StatusData.STATUS_CODE_INVALID_DATA, code(refused), 0);
        Response noSession = response(l -> provider().deleteAccount("t", user.getUserId(), null, l));
        assertEquals(StatusData.STATUS_CODE_INVALID_DATA, code(noSession), 0);

        Response read = response(l -> provider().getUserData("t", user.getUserId(), "", l));
        assertEquals(200, code(read), 0);
        assertEquals("Alva", read.getUser().getFirstName());
    }

    @Test
    public void everyCallIsSignedForItsOwnMethodAndPath() {
        McdonaldsConfiguration config = ((McdonaldsDataProvider) RuntimeEnvironment.getApplication()).getConfiguration();
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        User user = AccountTestSupport.loggedInUser();
        String data = "dp-key/" + user.getUserId() + "/data/";
        String tracks = "dp-key/" + user.getUserId() + "/tracks/all/";

        Object signedForAnotherPath = await(Response.class, l -> queue.add(new ExpressGetRequest(config.getUrl("URL_EXPRESS_API") + data,
                new VolleyResponseListener<>(l), new VolleyResponseListener<>(l), "t", tracks, null, config)));
        assertTrue(String.valueOf(signedForAnotherPath), signedForAnotherPath instanceof AuthError);

        Object signed = await(Response.class, l -> queue.add(new ExpressGetRequest(config.getUrl("URL_EXPRESS_API") + data,
                new VolleyResponseListener<>(l), new VolleyResponseListener<>(l), "t", data, null, config)));
        assertEquals(200, code((Response) signed), 0);
        queue.stop();
    }

    private static Response signIn(String email, String password) {
        return response(l -> provider().authenticateUserWithEmail("t", email, password, l));
    }
}
