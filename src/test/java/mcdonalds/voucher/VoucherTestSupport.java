package mcdonalds.voucher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.md.mcfinder.AppTestSupport;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.lib.service.location.LocationService;
import mcdonalds.voucher.service.VoucherWalletService;
import mcfinder.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** What the voucher tests share: the start, users, intent services as the system runs them, time, drags, the admin. */
final class VoucherTestSupport {

    private VoucherTestSupport() {
    }

    /**
     * The app as a fresh start has it, with the replacement servers and the bound services the
     * voucher screens use. Robolectric runs no service on bindService: it hands the connection the
     * binder registered for the intent, here the binders of real services as the system would
     * create them.
     */
    static void start() {
        AppTestSupport.startServers();
        // nineoldandroids keeps its running animations in statics of the main thread, which every
        // test shares; left over from an earlier test, they keep it from scheduling new frames
        ValueAnimator.clearAllAnimations();
        // frames come as the clock goes on, as on a phone (by default Robolectric's vsync moves the
        // clock itself, so running animations would make time run away within one idle)
        ShadowChoreographer.setPaused(true);
        bind(VoucherWalletService.class, Robolectric.buildService(VoucherWalletService.class).create().get());
        bind(LocationService.class, Robolectric.buildService(LocationService.class).create().get());
    }

    private static void bind(Class<? extends Service> type, Service service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** A new user of the voucher backend (a wallet of the data file's start), logged in. */
    static String login() {
        String userId = "voucher-" + UUID.randomUUID();
        login(userId);
        return userId;
    }

    static void login(String userId) {
        AccountHelper.loginExpress(userId, AccountHelper.ACCOUNT_TYPE_NATIVE);
    }

    /** Lets the main looper's clock go on by the given time, frame by frame as on a phone. */
    static void advance(long millis) {
        for (long done = 0; done < millis; done += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, millis - done)));
        }
    }

    /**
     * Waits for the app to start the intent service (a claim, an activation) and runs it as the
     * system would on its worker thread; here on the test's thread, its replies coming through the
     * main looper. Other services the app starts meanwhile are passed over.
     */
    static <T extends IntentService> void runStartedService(final Class<T> type) {
        final Intent[] started = new Intent[1];
        AppTestSupport.waitFor("the app to start " + type.getSimpleName(),
                () -> (started[0] = AppTestSupport.nextStartedService(type)) != null);
        Robolectric.buildIntentService(type, started[0]).create().handleIntent();
    }

    /** A finger dragging across the view from one point to another. */
    static void drag(View view, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Asks the replacement server's admin interface. */
    static JsonObject admin(String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT + pathAndQuery).openConnection();
            connection.setRequestMethod("POST");
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
                return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
