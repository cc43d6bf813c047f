/*
 * Drives the app inside Robolectric as a device and a user would, one screen face per run. launch
 * keeps its own activity stack. On each pass it idles the main looper, starts every activity the
 * stack's members asked for and drops finished ones. It then acts on the top screen: it confirms
 * the latest alert dialog, taps the first operator on the selection list, and fills and submits
 * the login form once. The loop runs until a wall-clock deadline, with no early exit, and then the
 * top activity, with any showing dialog centred over it, is saved as a PNG.
 */
package com.arvigwifi.tv.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the host's part of the start, run by LaunchMain. Robolectric creates the Application
 * from the manifest (ArvigAppManager: its onCreate runs the start tasks), then the launcher
 * activity; like Android, this host starts each activity the app asks for and drives the main
 * looper while the start sequence runs; like a user, it signs in with a user of the backend stand-in's data;
 * then it saves a screenshot of what shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's TLS runs on the JDK's provider, as the backend stand-in's does: a Conscrypt client's handshake with it stalls.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launch {
    /**
     * Phone face: a 360 by 640 dp screen at mdpi, where one dp is one pixel.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void mobile() throws Exception {
        launch("mobile");
    }

    /**
     * TV face: a 960 by 540 dp landscape screen in the television UI mode, so 960 by 540 pixels at
     * mdpi.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void tv() throws Exception {
        launch("tv");
    }

    private void launch(String face) throws Exception {
        // The host prints the app's own log (EventLogger writes to logcat only when enabled).
        com.symerex.client.connect.core.log.EventLogger.getInstance().enabled = true;
        // The shell activity is loaded by class name; asSubclass throws if the named class is not
        // an Activity.
        Class<? extends Activity> shell = Class.forName("com.symerex.client.connect.mobile.MainShellActivity").asSubclass(Activity.class);
        // Activities this host has started, oldest first; the last entry is the top screen that
        // the loop acts on and the capture draws.
        List<Activity> task = new ArrayList<>();
        // setup drives the activity through create, start and resume, and visible shows its window
        // so its views are laid out and can be drawn.
        task.add(Robolectric.buildActivity(shell).setup().visible().get());
        // Once the login form is submitted, both answering dialogs and filling the login form stop
        // for the rest of the run.
        boolean signedIn = false;
        // Selection screens whose first operator was already tapped, so each instance is tapped
        // once even while it stays on top.
        List<Activity> chosen = new ArrayList<>();
        // The dialog confirmed last, so a dialog that stays showing after its click is not clicked
        // again.
        Dialog answered = null;
        // The deadline comes from the launch.seconds property, 30 by default; -Dlaunch.seconds=60
        // gives 60 000 ms from now.
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 30L) * 1000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks due within the next 50 ms of looper time and advances its
            // clock.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The loop iterates over a copy because started activities are appended to task during
            // the pass. getNextStartedActivity hands out each started intent once, so no intent
            // starts two activities.
            for (Activity activity : new ArrayList<>(task)) {
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    task.add(start(activity, next));
                }
            }
            // Finished activities leave the stack as the system would pop them, but a stack of one
            // keeps its activity even when it finishes.
            task.removeIf(a -> a.isFinishing() && task.size() > 1);
            Activity top = task.get(task.size() - 1);
            // Like a user, the host answers the app's sign-in: the first operator of its list, yes to its sign-in
            // question, then the login form with a user of the backend stand-in's data (launch.user, launch.password).
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the most recent dialog is considered, and only while sign-in is still pending;
            // a dialog without a positive button is left alone.
            if (!signedIn && dialog instanceof AlertDialog && dialog.isShowing() && dialog != answered) {
                Button yes = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                if (yes != null) {
                    System.out.println("Answering \"" + yes.getText() + "\" to the app's question");
                    yes.performClick();
                    answered = dialog;
                }
            }
            // Screens are recognised by simple class name, as the shell is loaded, with no
            // compile-time reference to app classes.
            if (top.getClass().getSimpleName().equals("VidSelectionActivity")) {
                ViewGroup operators = top.findViewById(id(top, "vid_selection_recycler_view"));
                // The list is tapped only after the recycler has laid out at least one row.
                if (operators != null && operators.getChildCount() > 0 && !chosen.contains(top)) {
                    System.out.println("Choosing the first operator");
                    // The row's root may not listen for clicks itself, so the tap goes to its
                    // first listening descendant.
                    clickable(operators.getChildAt(0)).performClick();
                    chosen.add(top);
                }
            }
            // The form's views are found by resource name; requiring signIn.isShown waits until
            // the form is on screen, not only inflated.
            if (!signedIn && top.getClass().getSimpleName().equals("LoginActivity")) {
                EditText user = top.findViewById(id(top, "login_username"));
                EditText password = top.findViewById(id(top, "login_password"));
                View signIn = top.findViewById(id(top, "login_button"));
                if (user != null && password != null && signIn != null && signIn.isShown()) {
                    // The credentials come from launch.user and launch.password, with built-in
                    // defaults.
                    user.setText(System.getProperty("launch.user", "viewer@tvplatform.test"));
                    password.setText(System.getProperty("launch.password", "watch-tv-42"));
                    System.out.println("Signing in as " + user.getText());
                    signIn.performClick();
                    signedIn = true;
                }
            }
            // Real time passes between loop passes so that work on other threads, such as network
            // replies, can progress; idling the looper does not wait for it.
            Thread.sleep(50);
        }
        Activity top = task.get(task.size() - 1);
        View root = top.getWindow().getDecorView().getRootView();
        // A root that was never laid out reports zero size, so the capture falls back to 360 by
        // 640; the TV face, once laid out, gives 960 by 540.
        int w = root.getWidth() > 0 ? root.getWidth() : 360;
        int h = root.getHeight() > 0 ? root.getHeight() : 640;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // In native graphics mode, drawing the view tree renders real pixels into the bitmap.
        root.draw(canvas);
        // A dialog that shows is drawn over the activity, in the middle, as its own window would be.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View panel = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog panel: for w 960 and a 600-pixel panel, the x offset is (960 -
            // 600) / 2 = 180.
            canvas.translate((w - panel.getWidth()) / 2f, (h - panel.getHeight()) / 2f);
            panel.draw(canvas);
            canvas.restore();
        }
        // The file is screenshot-<face>.png under launch.screenshots (target by default), resolved
        // against the working directory.
        File out = new File(System.getProperty("launch.screenshots", "target"), "screenshot-" + face + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // If compress reports failure, the method throws, so the launch fails.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IllegalStateException("compress failed");
        }
        System.out.println("Screenshot of " + top.getClass().getSimpleName() + (dialog != null && dialog.isShowing() ? " with a dialog" : "") + " " + w + "x" + h + " -> " + out);
    }

    /** The view a tap on [view] reaches: itself, or its first descendant that listens for clicks. */
    private static View clickable(View view) {
        // The search is depth-first. A view that listens for clicks, or that is not a group, is
        // returned as is. Otherwise the first child subtree holding a listener wins, and with none
        // the view itself is returned: a row layout whose inner card listens yields the card.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) return view;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = clickable(((ViewGroup) view).getChildAt(i));
            if (inner.hasOnClickListeners()) return inner;
        }
        return view;
    }

    private static int id(Activity activity, String name) {
        // getIdentifier returns 0 when the app defines no id of that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Starts the activity an intent names or resolves to, as the system would. */
    private static Activity start(Activity from, Intent intent) throws Exception {
        // An explicit component is used as is. An implicit intent is resolved through the package
        // manager, and an unresolved one is logged and returns from.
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
        // Passing the intent makes it the new activity's getIntent, and the activity is driven to
        // resumed and visible like the first one.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }
}
