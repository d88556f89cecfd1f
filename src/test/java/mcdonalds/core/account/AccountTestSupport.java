package mcdonalds.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apegroup.core.exceptions.ServiceException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ConsumerDataProvider;
import mcdonalds.model.account.Response;
import mcdonalds.model.account.User;
import mcfinder.server.ReplacementServer;

import com.md.mcfinder.AppTestSupport;

import org.robolectric.RuntimeEnvironment;

/**
 * What the account tests share: calls of the app's ConsumerDataProvider awaited on the main
 * looper, new users (the replacement server keeps its accounts for the whole run, so each test
 * makes its own), and the server's admin view (the SMS a phone would get, registered devices).
 */
public final class AccountTestSupport {

    public static final String MEMBER_EMAIL = "club.member@mail.example";
    public static final String MEMBER_PASSWORD = "burger-club-1";

    private static final AtomicInteger sUnique = new AtomicInteger(new java.util.Random().nextInt(9000000));

    private AccountTestSupport() {
    }

    /** One call of the provider, handing its listener on. */
    public interface Call<T> {
        void run(DataProviderListener<T> listener) throws ServiceException;
    }

    public static ConsumerDataProvider provider() {
        return ((McdonaldsDataProvider) RuntimeEnvironment.getApplication()).getConsumerDataProvider();
    }

    /** Runs the call and returns what its listener got: the result or the DataProviderError. */
    public static <T> Object await(Class<T> type, Call<T> call) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        try {
            call.run(new DataProviderListener<T>() {
                @Override
                public void onSuccess(T result) {
                    outcome.set(result);
                }

                @Override
                public void onFail(DataProviderError error) {
                    outcome.set(error);
                }
            });
        } catch (ServiceException e) {
            throw new AssertionError(e);
        }
        AppTestSupport.idleUntil("the account API's answer", () -> outcome.get() != null);
        return outcome.get();
    }

    /** Runs a call that must reach the server and returns its answer. */
    public static <T> T result(Class<T> type, Call<T> call) {
        Object outcome = await(type, call);
        assertTrue("failed: " + outcome, type.isInstance(outcome));
        return type.cast(outcome);
    }

    public static Response response(Call<Response> call) {
        return result(Response.class, call);
    }

    public static double code(Response response) {
        return response.getStatusData().getStatusCode();
    }

    public static String uniqueEmail(String name) {
        return name + "." + sUnique.incrementAndGet() + "@mail.example";
    }

    public static String uniqueMobile() {
        return String.format("+4673%07d", sUnique.incrementAndGet());
    }

    public static Response signUp(String email, String password, String mobile) {
        User user = new User("Alva", "Ek", email, null, password, mobile, null, null);
        return response(l -> provider().createAccount("test", user, l));
    }

    /** A new user without a mobile number (active at once), logged in on the phone as the login screen does. */
    public static User loggedInUser() {
        Response created = signUp(uniqueEmail("user"), "secret-pass", null);
        assertEquals(201, code(created), 0);
        User user = created.getUser();
        AccountHelper.loginExpress(user.getUserId(), AccountHelper.ACCOUNT_TYPE_NATIVE);
        AccountHelper.saveDPSessionKey(user.getSessionKey());
        return user;
    }

    /** The code the server last texted to the number, as the SMS brings it. */
    public static String smsCode(String mobile) {
        return admin("/admin/express/sms?mobileNo=" + encode(mobile)).get("code").getAsString();
    }

    public static JsonObject admin(String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT + pathAndQuery).openConnection();
            assertEquals(pathAndQuery, 200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
