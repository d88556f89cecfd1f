package co.braviria.sdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.md.mcfinder.AppTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.common.VMobException;
import mcfinder.server.ReplacementServer;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the SDK's tests share: a VMob on the app's context (as the app's providers build it, with
 * the VMob feature on), a callback that keeps what arrives, a registered consumer, and the SDK
 * servers' state as their admin paths show it.
 */
final class SdkTestSupport {

    private SdkTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A VMob on the app's context, as the app's providers make theirs. */
    static VMob vmob() {
        return new VMob(app());
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Registers a consumer with a new email address (also its username) and the password "secret1". */
    static String register(VMob vmob, String email) throws NetworkException {
        return vmob.consumer.emailRegistration(email, "secret1", "Anna", "Berg", "Anna Berg", null, null, null).getAccessToken();
    }

    /** A callback form's handler: it keeps the answer, which the test awaits. */
    static final class Callback<T> implements VMob.VMobHandler<T> {
        private boolean mDone;
        private T mValue;
        private VMobException mError;

        @Override
        public void onSuccess(T value) {
            mValue = value;
            mDone = true;
        }

        @Override
        public void onFailure(VMobException error) {
            mError = error;
            mDone = true;
        }

        /** The answer, once it is there; a failure fails the test. */
        T await() {
            AppTestSupport.idleUntil("the SDK's answer", () -> mDone);
            if (mError != null) {
                throw new AssertionError(mError);
            }
            return mValue;
        }

        /** The failure, once it is there. */
        VMobException awaitFailure() {
            AppTestSupport.idleUntil("the SDK's failure", () -> mDone);
            if (mError == null) {
                throw new AssertionError("no failure but " + mValue);
            }
            return mError;
        }
    }

    /** Checks that the failure is the server's refusal of this kind, with this error. */
    static void assertRefused(ServerError kind, String error, Exception failure) {
        assertTrue(String.valueOf(failure), failure instanceof ServerApiException);
        assertEquals(kind, ((ServerApiException) failure).getError());
        assertEquals(error, failure.getMessage());
    }

    /** A field of an SDK model that offers no getter for it. */
    static Object field(Object model, String name) {
        try {
            Field field = model.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(model);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The consumer of the token as the consumer API holds it. */
    static JsonObject consumerState(String token) {
        return admin("con", "/admin/consumer", token).getAsJsonObject();
    }

    /** The activities the activity API took, in order. */
    static JsonArray activities() {
        return admin("act", "/admin/activities", null).getAsJsonArray();
    }

    /** The mails the consumer API sent, in order. */
    static JsonArray mail() {
        return admin("con", "/admin/mail", null).getAsJsonArray();
    }

    /** A GET of an admin path on one of the SDK's hosts (api: cfg, con, off, adv, loc or act). */
    private static JsonElement admin(String api, String path, String token) {
        try {
            Bundle meta = app().getPackageManager().getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA).metaData;
            int port = ReplacementServer.SDK_PORT;
            URL url = new URL("http://" + api + "-" + meta.getString("co.braviria.sdk.SITE_ID") + ".vmobapps.com"
                    + (port == 80 ? "" : ":" + port) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("x-vmob-authorization", meta.getString("co.braviria.sdk.AUTHORIZATION"));
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(path + ": " + connection.getResponseCode());
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
            }
            return new JsonParser().parse(new String(text.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
