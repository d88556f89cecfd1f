package com.md.mcfinder;

import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import mcdonalds.core.module.ModuleManager;
import mcdonalds.dataprovider.configuration.McdonaldsConfigurationBase;
import mcdonalds.dataprovider.configuration.backend.VMobBackendConfigurationImpl;
import mcfinder.server.ReplacementServer;

/**
 * Robolectric runs this in place of McFinderApplication (its "Test" name), once for each test. Each
 * test is a fresh start of the app, as a new process on a phone is, so the module manager that an
 * earlier test left in the shared class loader is dropped first, and so are the local broadcast
 * manager and the SDK's process state
 * (its database helper, its push registration bound to the earlier app, the configuration held).
 */
public class TestMcFinderApplication extends McFinderApplication {

    /** The app of the test before (or this one before a restart). */
    private static TestMcFinderApplication sEarlier;

    @Override
    public void onCreate() {
        try {
            // the earlier app's requests still under way are cancelled: their answers would reach
            // its screens during this test, on the main looper the tests share
            if (sEarlier != null && sEarlier.getConfiguration() != null) {
                Field queue = McdonaldsConfigurationBase.class.getDeclaredField("mRequestQueue");
                queue.setAccessible(true);
                RequestQueue requests = (RequestQueue) queue.get(sEarlier.getConfiguration());
                if (requests != null) {
                    requests.cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    requests.stop();
                }
            }
            sEarlier = this;

            clear(ModuleManager.class, "sModuleManager");
            clear(LocalBroadcastManager.class, "mInstance");

            Class<?> dbHelper = Class.forName("co.braviria.sdk.model.internal.DBHelper");
            Field helper = dbHelper.getDeclaredField("sHelper");
            helper.setAccessible(true);
            if (helper.get(null) != null) {
                Field users = dbHelper.getDeclaredField("sUsageCounter");
                users.setAccessible(true);
                users.set(null, 0);
                Method close = dbHelper.getDeclaredMethod("close");
                close.setAccessible(true);
                close.invoke(helper.get(null));
            }
            Field gcm = Class.forName("co.braviria.sdk.model.gcm.GCM").getDeclaredField("sGcm");
            gcm.setAccessible(true);
            gcm.set(null, null);
            Field configuration = VMobBackendConfigurationImpl.class.getDeclaredField("mConfiguration");
            configuration.setAccessible(true);
            configuration.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a phone has an id (Robolectric's has none); each test is a phone of its own
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        // the servers answer before the app starts asking them
        try {
            ReplacementServer.ensureStarted();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
