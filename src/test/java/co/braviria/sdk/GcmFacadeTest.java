package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static co.braviria.sdk.SdkTestSupport.Callback;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.md.mcfinder.AppTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push registration and unregistration through the push service (the GCM stand-in plays it). */
@RunWith(RobolectricTestRunner.class)
public class GcmFacadeTest extends VMobFeatureTest {

    private int mAnswered;

    @Test
    public void theDeviceRegistersForPushAndUnregisters() throws Exception {
        final VMob vmob = SdkTestSupport.vmob();
        ExecutorService thread = Executors.newSingleThreadExecutor();

        // the blocking forms wait for the push service's answer, which comes on the main looper
        Future<String> registered = thread.submit(() -> vmob.gcm.register("sender-1"));
        Intent request = answerPushService();
        // SDK 31 and later refuse a PendingIntent made without FLAG_IMMUTABLE or FLAG_MUTABLE
        assertTrue(((PendingIntent) request.getParcelableExtra("app")).isImmutable());
        String id = await(registered);
        assertFalse(id.isEmpty());
        Callback<String> registeredAgain = new Callback<>();
        vmob.gcm.register("sender-1", registeredAgain);
        answerPushService();
        assertNotEquals(id, registeredAgain.await());

        Future<Void> unregistered = thread.submit((Callable<Void>) () -> {
            vmob.gcm.unregister();
            return null;
        });
        answerPushService();
        await(unregistered);
        Callback<Void> unregisteredAgain = new Callback<>();
        vmob.gcm.unregister(unregisteredAgain);
        answerPushService();
        unregisteredAgain.await();
        thread.shutdown();
    }

    /** Waits for the SDK's next request to the push service and lets the push service answer it. */
    private Intent answerPushService() throws Exception {
        final List<Intent> requests = new ArrayList<>();
        AppTestSupport.idleUntil("a request to the push service", () -> {
            requests.clear();
            for (Intent intent : shadowOf(SdkTestSupport.app()).getAllStartedServices()) {
                if ("com.google.android.gms".equals(intent.getPackage())) {
                    requests.add(intent);
                }
            }
            return requests.size() > mAnswered;
        });
        Intent request = requests.get(mAnswered++);
        GCMRegistrar.answer(request);
        return request;
    }

    private static <T> T await(Future<T> blocking) throws Exception {
        AppTestSupport.idleUntil("the blocking call", blocking::isDone);
        return blocking.get();
    }
}
