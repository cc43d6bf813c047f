/*
 * Tracks whether the host app is visible and reports changes as the visibility property, index 2
 * of AlexaClientEventManager.properties. Input comes from activity lifecycle callbacks, from
 * screen-saver and screen on/off broadcasts, and from ActivityChecker, which reschedules itself.
 * Each path leads to refreshForegroundState, which forces "not foreground" during screen saver or
 * sleep and otherwise looks for a foreground process that lists this package. applyForegroundState
 * then compares the result with the last reported state, posts a status or discovery event on a
 * change, and adjusts the polling interval. All state is static and shared.
 */
package com.amazon.alexa.vsk.clientlib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AlexaClientLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * wasInForeground is the last value applied; inForeground is the most recently computed value.
     */
    public static boolean wasInForeground;
    public static boolean inForeground;

    public static class ActivityChecker implements Runnable {
        private ActivityChecker() {
        }

        @Override
        public final void run() {
            // Skips the process query during screen saver or sleep, since both force
            // not-foreground anyway. The checker reschedules itself either way, so once run it
            // keeps polling.
            if (!(AlexaClientLifecycleManager.screenSaverOn || AlexaClientLifecycleManager.sleepMode)) {
                AlexaClientLifecycleManager.refreshForegroundState(AlexaClientManager.AlexaClientManagerHolder.instance.context);
            }
            // checkIntervalMs is read on every run, so the backoff from applyForegroundState sets
            // the gap before the next check.
            AlexaClientEventManager.postDelayed(AlexaClientLifecycleManager.activityChecker, AlexaClientLifecycleManager.checkIntervalMs);
        }
    }

    public static class LifecycleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase("android.intent.action.DREAMING_STARTED")) {
                boolean previousState = AlexaClientLifecycleManager.wasInForeground;
                Log.info("AlexaClientLifecycleManager", "SCREEN SAVER STARTED");
                AlexaClientLifecycleManager.screenSaverOn = true;
                AlexaClientLifecycleManager.sleepMode = false;
                // Only a change from visible to hidden is applied; no process query is made.
                if (AlexaClientLifecycleManager.inForeground) {
                    AlexaClientLifecycleManager.inForeground = false;
                    AlexaClientLifecycleManager.applyForegroundState();
                }
            } else if (action.equalsIgnoreCase("android.intent.action.DREAMING_STOPPED")) {
                boolean previousState = AlexaClientLifecycleManager.wasInForeground;
                Log.info("AlexaClientLifecycleManager", "SCREEN SAVER STOPPED");
                AlexaClientLifecycleManager.screenSaverOn = false;
                AlexaClientLifecycleManager.sleepMode = false;
                // Foreground is not refreshed here; it is re-checked only after 3000 ms, by
                // ScreenSaverOffRunner.
                AlexaClientEventManager.postDelayed(new ScreenSaverOffRunner(), 3000);
            } else if (action.equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {
                boolean previousState = AlexaClientLifecycleManager.wasInForeground;
                Log.info("AlexaClientLifecycleManager", "SLEEP MODE ON");
                AlexaClientLifecycleManager.sleepMode = true;
                AlexaClientLifecycleManager.screenSaverOn = false;
                if (AlexaClientLifecycleManager.inForeground) {
                    AlexaClientLifecycleManager.inForeground = false;
                    AlexaClientLifecycleManager.applyForegroundState();
                }
            } else if (action.equalsIgnoreCase("android.intent.action.SCREEN_ON")) {
                boolean previousState = AlexaClientLifecycleManager.wasInForeground;
                Log.info("AlexaClientLifecycleManager", "SLEEP MODE OFF");
                AlexaClientLifecycleManager.sleepMode = false;
                AlexaClientLifecycleManager.screenSaverOn = false;
                // Waking the screen clears both flags and queries the foreground state at once.
                AlexaClientLifecycleManager.refreshForegroundState(context);
            }
        }
    }

    public static class ScreenSaverOffRunner implements Runnable {
        @Override
        public final void run() {
            // Refreshes only if sleep mode began during the 3000 ms wait, which reports
            // not-foreground. Otherwise the checker or a lifecycle callback picks up the new
            // state.
            if (AlexaClientLifecycleManager.sleepMode) {
                Log.info("AlexaClientLifecycleManager", ": SLEEP MODE ... ignores SCREEN SAVER OFF event");
                AlexaClientLifecycleManager.refreshForegroundState(AlexaClientManager.AlexaClientManagerHolder.instance.context);
            }
        }
    }

    public AlexaClientLifecycleManager() {
    }

    public static final ActivityChecker activityChecker = new ActivityChecker();
    /**
     * Stays between 1000 and 10000 ms.
     */
    public static long checkIntervalMs = 1000;
    public static String mainActivityName = null;
    public static final LifecycleBroadcastReceiver broadcastReceiver = new LifecycleBroadcastReceiver();
    public static boolean screenSaverOn = false;
    public static boolean sleepMode = false;

    /**
     * Synchronized on the class so that broadcast, poll and lifecycle calls do not interleave
     * their updates to inForeground. Example: if a process with importance 100 lists this package,
     * inForeground becomes true. A null process list, or no match, gives false.
     */
    public static synchronized void refreshForegroundState(Context context) {
        boolean foreground = false;
        if (screenSaverOn || sleepMode) {
            inForeground = false;
        } else {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (runningAppProcesses != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = it.next();
                    // 100 is IMPORTANCE_FOREGROUND
                    if (runningAppProcessInfo.importance == 100) {
                        String[] packages = runningAppProcessInfo.pkgList;
                        int length = packages.length;
                        int i = 0;
                        while (i < length) {
                            if (packages[i].equals(context.getPackageName())) {
                                foreground = true;
                                break;
                            }
                            i++;
                        }
                        if (foreground) {
                            break;
                        }
                    }
                }
            }
            inForeground = foreground;
        }
        applyForegroundState();
    }

    // Reports a visibility change, or backs off the check interval while nothing changes
    public static void applyForegroundState() {
        // Every call without a change slows polling by 500 ms: 1000, 1500 and so on, reaching
        // 10000 after 18 unchanged calls. A change resets the interval to 1000.
        if (inForeground != wasInForeground) {
            boolean visible = inForeground;
            ArrayList properties = AlexaClientEventManager.properties;
            // If the property already holds this value, nothing is posted, but wasInForeground is
            // still updated below.
            if (((AlexaClientEventProperty) properties.get(2)).setValue(visible)) {
                AlexaClientEventManager.changedIndex = 2;
                // Until discovery has been sent, a discovery event is posted instead of a status
                // change.
                if (AlexaClientDiscoveryEventManager.discoveryEventSent.get()) {
                    AlexaClientStatusChangedEvent.postEvent((AlexaClientEventProperty) properties.get(2));
                } else {
                    AlexaClientDiscoveryEvent.postDiscoveryEvent();
                }
            }
            wasInForeground = inForeground;
            checkIntervalMs = 1000;
            return;
        }
        checkIntervalMs = Math.min(10000L, checkIntervalMs + 500);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Log.info("AlexaClientLifecycleManager", "Activity created:" + activity.getClass().getSimpleName());
        AlexaClientAuthManager alexaClientAuthManager = AlexaClientManager.AlexaClientManagerHolder.instance.authManager;
        // State 0 runs ensureRequestContext once and moves to 1, so later creations skip it.
        if (alexaClientAuthManager.state == 0) {
            Log.info("AlexaClientAuthManager", "onCreate");
            alexaClientAuthManager.ensureRequestContext();
            alexaClientAuthManager.state = 1;
        }
        refreshForegroundState(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Log.info("AlexaClientLifecycleManager", "Activity destroyed:" + activity.getClass().getSimpleName());
        // Clears the recorded name only when the destroyed activity has the same simple name.
        if (!(TextUtils.isEmpty(mainActivityName) || !activity.getClass().getSimpleName().equals(mainActivityName))) {
            Log.info("AlexaClientLifecycleManager", "Main activity is about to destroyed:" + mainActivityName);
            mainActivityName = null;
        }
        refreshForegroundState(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Log.info("AlexaClientLifecycleManager", "Activity paused:" + activity.getClass().getSimpleName());
        refreshForegroundState(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Log.info("AlexaClientLifecycleManager", "Activity resumed:" + activity.getClass().getSimpleName());
        // Every resumed activity is recorded, so mainActivityName holds the last one resumed.
        mainActivityName = activity.getClass().getSimpleName();
        Log.info("AlexaClientLifecycleManager", "###Main activity is detected:" + activity.getClass().getSimpleName());
        AlexaClientAuthManager alexaClientAuthManager = AlexaClientManager.AlexaClientManagerHolder.instance.authManager;
        // onActivityStart runs here only while the auth state is still 0. onActivityStarted calls
        // it without that check.
        if (alexaClientAuthManager.state == 0) {
            alexaClientAuthManager.onActivityStart(activity);
        }
        refreshForegroundState(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.info("AlexaClientLifecycleManager", "Activity saveInstanceState:" + activity.getClass().getSimpleName());
        refreshForegroundState(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Log.info("AlexaClientLifecycleManager", "Activity started:" + activity.getClass().getSimpleName());
        AlexaClientManager.AlexaClientManagerHolder.instance.authManager.onActivityStart(activity);
        refreshForegroundState(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Log.info("AlexaClientLifecycleManager", "Activity stopped:" + activity.getClass().getSimpleName());
        refreshForegroundState(activity);
    }
}
