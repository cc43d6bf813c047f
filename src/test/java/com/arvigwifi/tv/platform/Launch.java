package com.arvigwifi.tv.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the host's part of the start, run by LaunchMain. Robolectric creates the Application
 * from the manifest (ArvigAppManager: its onCreate runs the start tasks), then the launcher
 * activity; like Android, this host starts each activity the app asks for and drives the main
 * looper while the start sequence runs, then saves a screenshot of what shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's TLS runs on the JDK's provider, as the backend stand-in's does: a Conscrypt client's handshake with it stalls.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launch {
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void mobile() throws Exception {
        launch("mobile");
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void tv() throws Exception {
        launch("tv");
    }

    private void launch(String face) throws Exception {
        // The host prints the app's own log (EventLogger writes to logcat only when enabled).
        com.symerex.client.connect.core.log.EventLogger.getInstance().enabled = true;
        Class<? extends Activity> shell = Class.forName("com.symerex.client.connect.mobile.MainShellActivity").asSubclass(Activity.class);
        Activity top = Robolectric.buildActivity(shell).setup().visible().get();
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 20L) * 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(top).getNextStartedActivity();
            if (next != null) {
                top = start(top, next);
            }
            Thread.sleep(50);
        }
        View root = top.getWindow().getDecorView().getRootView();
        int w = root.getWidth() > 0 ? root.getWidth() : 360;
        int h = root.getHeight() > 0 ? root.getHeight() : 640;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("launch.screenshots", "target"), "screenshot-" + face + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IllegalStateException("compress failed");
        }
        System.out.println("Screenshot of " + top.getClass().getSimpleName() + " " + w + "x" + h + " -> " + out);
    }

    /** Starts the activity an intent names or resolves to, as the system would. */
    private static Activity start(Activity from, Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("No activity for " + intent);
                return from;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + type.getSimpleName() + " for " + intent);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }
}
