package com.md.mcfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcfinder.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the replacement servers, the app's start with features, waiting for loads,
 * opening screens, running started services, and reading the screen and the tracker.
 */
public final class AppTestSupport {

    /** The size of the image server's placeholder images (the app's own missing-image art is smaller). */
    public static final int SERVED_IMAGE_SIZE = 96;

    private AppTestSupport() {
    }

    public static void startServers() {
        try {
            ReplacementServer.ensureStarted();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        bindServices();
    }

    /**
     * Robolectric runs no service on bindService: it hands the connection the binder registered for
     * the intent. This registers, for each service of the manifest, the binder of a real instance
     * as the system would create it, for the loaders that bind them (food, restaurants, location).
     */
    static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo serviceInfo : info.services) {
                Class<? extends Service> type;
                try {
                    type = Class.forName(serviceInfo.name).asSubclass(Service.class);
                } catch (ClassNotFoundException | ClassCastException e) {
                    continue; // its package is not in the build
                }
                if (serviceInfo.name.startsWith("co.braviria.sdk.")) {
                    continue; // the SDK's services are only started, never bound (tests run them)
                }
                Intent intent = new Intent(app, type);
                Service service = Robolectric.buildService(type, intent).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, type), service.onBind(intent));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (paused under Robolectric) until the condition holds. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock going on as time passes, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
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

    /** Whether the image view shows an image of the image server (not the app's own art). */
    public static boolean showsServedImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == SERVED_IMAGE_SIZE;
    }

    /** Waits for the image server's image in the view and gives its colour. */
    public static int servedColour(ImageView view) {
        waitFor("the served image", () -> showsServedImage(view));
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(SERVED_IMAGE_SIZE / 2, SERVED_IMAGE_SIZE / 2);
    }

    /** Fails unless the two colours lie at least 30 degrees apart on the hue circle. */
    public static void assertHuesApart(int colour, int other) {
        float hue = hueDegrees(colour);
        float otherHue = hueDegrees(other);
        float degrees = Math.abs(hue - otherHue);
        if (Math.min(degrees, 360 - degrees) < 30) {
            throw new AssertionError(String.format("hues %.0f and %.0f degrees are too close (#%06x, #%06x)",
                    hue, otherHue, colour & 0xffffff, other & 0xffffff));
        }
    }

    private static float hueDegrees(int colour) {
        return java.awt.Color.RGBtoHSB((colour >> 16) & 0xff, (colour >> 8) & 0xff, colour & 0xff, null)[0] * 360;
    }

    /** Runs the main looper for the given time, for loads that may or may not come. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app again (as a new process would) with the features on: they are read at its start. */
    public static void restartWithFeatures(String features) {
        System.setProperty(McFinderConfiguration.SETTING_FEATURES, features);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Opens an in-app url in the app's wrapper screen; an activity it starts is left to the test. */
    public static HomeWrapperActivity openWrapper(String url) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(HomeWrapperActivity.class, HomeWrapperActivity.newIntent(app, url)).setup().get();
    }

    /** Opens an in-app url as the app's navigation does; an activity it starts is followed. */
    public static Activity open(String url) {
        Activity activity = openWrapper(url);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? launch(next) : activity;
    }

    /** Starts the activity of the intent as the system would. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, waited for (see waitFor). */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next service of the type that the app started, those of other types passed over; null if none. */
    public static Intent nextStartedService(Class<? extends Service> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Runs the started service as the phone would (Robolectric only records it). */
    public static void runService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the next service of the type that the app started, which it must have started. */
    public static void runStartedService(Class<? extends Service> type) {
        Intent service = nextStartedService(type);
        if (service == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        runService(service);
    }

    /** The views or events (kind "view", "event") the app tracked (lowercased by its tracker), as the tracker logs them. */
    public static List<String> tracked(String kind) {
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV2")) {
            if (item.msg.startsWith(kind + ": ")) {
                tracked.add(item.msg.substring(kind.length() + 2));
            }
        }
        return tracked;
    }

    /** The texts of the shown views under the root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
