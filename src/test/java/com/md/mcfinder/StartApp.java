package com.md.mcfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the replacement servers and the app as a phone would, with
 * the launcher activity, or with -Dapp.url the screen of an in-app url or deep link, as a link from
 * another app would open it. It lets the screen load, prints what it shows and writes a screenshot
 * to -Dapp.screenshot (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        AppTestSupport.startServers();
        String url = System.getProperty("app.url", "");
        Intent intent;
        if (url.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), McdonaldsHomeActivity.class);
        } else if (url.startsWith("http") || url.startsWith("/") || url.startsWith("mcd:")) {
            intent = HomeWrapperActivity.newIntent(RuntimeEnvironment.getApplication(), url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setClass(RuntimeEnvironment.getApplication(), McdonaldsHomeActivity.class);
        }
        Activity activity = launch(intent);
        // follow the screens the app opens by itself, as the phone would show them
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                if (next != null) {
                    System.out.println("Opens outside the app: " + next);
                }
                break;
            }
            activity = launch(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        for (String text : AppTestSupport.texts(activity)) {
            System.out.println("  " + text);
        }
        printPages(activity.getWindow().getDecorView());
        noDrawingCaches(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = AppTestSupport.latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : AppTestSupport.texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        File file = new File(System.getProperty("app.screenshot", "target/screen.png"));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // animations that start at the first draw run their course before the picture is taken
        for (int frame = 0; frame < 10; frame++) {
            // a layout pass, as the phone's next frame would make, then the frame itself
            screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
            screen.draw(new Canvas(bitmap));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** The pages the screen's web views show (the host renders no page). */
    private static void printPages(View view) {
        if (view instanceof android.webkit.WebView) {
            System.out.println("Page: " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                printPages(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Lists whose rows enter with a layout animation draw them from animation drawing caches,
     * which stay empty on the host's software canvas: the screenshot draws the rows as they stand
     * once the animation is over.
     */
    private static void noDrawingCaches(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        view.clearAnimation();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            group.setAnimationCacheEnabled(false);
            group.setLayoutAnimation(null);
            group.setPersistentDrawingCache(android.view.ViewGroup.PERSISTENT_NO_CACHE);
            try {
                java.lang.reflect.Method drawnWithCache = android.view.ViewGroup.class
                        .getDeclaredMethod("setChildrenDrawnWithCacheEnabled", boolean.class);
                drawnWithCache.setAccessible(true);
                drawnWithCache.invoke(group, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                noDrawingCaches(group.getChildAt(i));
            }
        }
    }

    /** Runs the services the app started, as the phone would (Robolectric only records them). */
    private static void runStartedServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                AppTestSupport.runService(service);
            } catch (RuntimeException e) {
                System.out.println("Service not run: " + service + ": " + e);
            }
        }
    }

    private static Activity launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // lets the loads arrive and the screen's animations run their course
        long end = System.currentTimeMillis() + Long.getLong("app.wait", 4000);
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return controller.get();
    }
}
