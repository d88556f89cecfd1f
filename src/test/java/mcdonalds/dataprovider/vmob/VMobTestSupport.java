package mcdonalds.dataprovider.vmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.apegroup.core.exceptions.ServiceException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.md.mcfinder.AppTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import co.braviria.sdk.VMob;
import mcdonalds.dataprovider.base.CachedAndDataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;
import mcdonalds.model.cards.CardItem;
import mcfinder.server.ReplacementServer;

import org.robolectric.RuntimeEnvironment;

/**
 * What the VMob tests share: the app's providers (the VMob family, with the feature on), the
 * listeners the screens use, the SDK servers' state as their admin paths show it, and the push
 * service's part (no push service runs on this machine).
 */
final class VMobTestSupport {

    static final String FEATURES = "mcfinder.features";

    private VMobTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static McdonaldsDataProvider provider() {
        return (McdonaldsDataProvider) app();
    }

    /** The access token the app keeps for its SDK consumer. */
    static String token() {
        return VMobDataProviderHelper.getVmobAccessToken(app());
    }

    /** The username (and password) the app registers this phone with. */
    static String phoneUsername() {
        return VMobDataProviderHelper.getVMobBase64DeviceId(new VMob(app()).getDeviceId());
    }

    /** A listener like the screens', keeping what arrives. */
    static final class Result<T> implements CachedAndDataProviderListener<T> {
        final List<T> cached = new ArrayList<>();
        T success;
        DataProviderError error;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFail(DataProviderError e) {
            error = e;
        }

        @Override
        public void onCachedSuccess(T t) {
            cached.add(t);
        }

        Result<T> await(String what) {
            AppTestSupport.idleUntil(what, () -> success != null || error != null);
            return this;
        }
    }

    /** The home cards, as the cards' loader asks for them (the first ask connects the phone to the SDK). */
    static Result<List<CardItem>> cards() throws ServiceException {
        Result<List<CardItem>> result = new Result<>();
        provider().getConfigurationDataProvider().getCards(null, "cards", result);
        return result.await("the home cards");
    }

    /**
     * Connects the phone to the SDK as the home screen's cards do, and waits for its token and its
     * push registration (answered as the push service would, see finishPushRegistration).
     */
    static String connect() throws ServiceException, RemoteException {
        if (cards().success == null) {
            throw new AssertionError("the phone did not connect to the SDK");
        }
        finishPushRegistration();
        return token();
    }

    /**
     * Plays the push service for the SDK's push registration (its id: "push-id-" and the token) and
     * waits until the consumer has the id as its cross reference. The SDK's registration task waits
     * for the push service on a thread the app's requests share, so it is finished within the test.
     */
    static void finishPushRegistration() throws RemoteException {
        final String token = token();
        answerPushRegistration("push-id-" + token);
        AppTestSupport.idleUntil("the push id's cross reference", () -> consumer(token).get("crossReferences").toString()
                .equals("[{\"systemType\":0,\"externalId\":\"push-id-" + token + "\"}]"));
    }

    /** The services the app started, in order. */
    static List<Intent> startedServices() {
        return shadowOf(app()).getAllStartedServices();
    }

    static boolean started(Class<?> service) {
        for (Intent intent : startedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Plays the push service: answers the SDK's push registration with the id. */
    static void answerPushRegistration(String registrationId) throws RemoteException {
        final Intent[] register = new Intent[1];
        AppTestSupport.idleUntil("the push registration", () -> {
            for (Intent intent : startedServices()) {
                if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
                    register[0] = intent;
                }
            }
            return register[0] != null;
        });
        Messenger messenger = register[0].getParcelableExtra("google.messenger");
        Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        reply.putExtra("registration_id", registrationId);
        Message message = Message.obtain();
        message.obj = reply;
        messenger.send(message);
    }

    /** An HTTP answer of the SDK's servers. */
    static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * A call to one of the SDK's hosts (api: cfg, con, off, adv, loc or act), with the app's site
     * key, as the SDK makes it; path is the full path (/v3/... or /admin/...).
     */
    static Answer sdk(String api, String method, String path, String token, String body) {
        try {
            Bundle meta = app().getPackageManager().getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA).metaData;
            int port = ReplacementServer.SDK_PORT;
            URL url = new URL("http://" + api + "-" + meta.getString("co.braviria.sdk.SITE_ID") + ".vmobapps.com"
                    + (port == 80 ? "" : ":" + port) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("x-vmob-authorization", meta.getString("co.braviria.sdk.AUTHORIZATION"));
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                in.close();
            }
            String json = new String(text.toByteArray(), StandardCharsets.UTF_8);
            return new Answer(status, json.isEmpty() ? null : new JsonParser().parse(json));
        } catch (IOException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A text value of the JSON object, or null. */
    static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /** The SDK consumer of the token, as the consumer API holds it. */
    static JsonObject consumer(String token) {
        Answer answer = sdk("con", "GET", "/admin/consumer", token, null);
        if (answer.status != 200) {
            throw new AssertionError("no consumer for " + token + ": " + answer.status + " " + answer.body);
        }
        return answer.body.getAsJsonObject();
    }
}
