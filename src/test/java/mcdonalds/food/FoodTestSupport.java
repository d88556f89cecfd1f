package mcdonalds.food;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcfinder.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the food tests share: opening in-app urls, waiting with the looper's clock, the guide switch. */
final class FoodTestSupport {

    /** The size of the image server's placeholder images (the app's own missing-image art is 48). */
    static final int SERVED_IMAGE_SIZE = 96;

    private FoodTestSupport() {
    }

    /** Opens an in-app url as the app's navigation does; an activity target is followed. */
    static Activity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(HomeWrapperActivity.class,
                HomeWrapperActivity.newIntent(app, url)).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            activity = startedActivity(next);
        }
        return activity;
    }

    static Activity startedActivity(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock going on as time passes, until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, waited for. */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Whether the image view shows an image of the image server (not the missing-image art). */
    static boolean showsServedImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == SERVED_IMAGE_SIZE;
    }

    static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    /** The views and events the app tracked (lowercased by its tracker), as the tracker logs them. */
    static List<String> tracked(String kind) {
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV2")) {
            if (item.msg.startsWith(kind + ": ")) {
                tracked.add(item.msg.substring(kind.length() + 2));
            }
        }
        return tracked;
    }

    /** Switches the replacement's nutrition guide off (a failing backend) or on. */
    static void setGuideAvailable(boolean available) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT + "/admin/guides").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("{\"available\":" + available + "}").getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new AssertionError("admin/guides answered " + connection.getResponseCode());
            }
            connection.disconnect();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
