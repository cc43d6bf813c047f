// Stand-in for androidx.core.app.ActivityRecreator (androidx core, not served as a jar): the platform
// handles (found by reflection, null where the platform lacks them) that recreate an activity on API < 28
// while keeping its state, and the lifecycle callbacks that stop the old instance if the platform skips it.
package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Exposes only the reflected handles and the callbacks, with no recreate method, unlike androidx,
 * where this class is package-private and itself recreates the activity.
 */
public final class ActivityRecreator {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class<?> activityThreadClass = find("android.app.ActivityThread");
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    public static final Method performStopActivity3ParamsMethod =
            method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method performStopActivity2ParamsMethod =
            method("performStopActivity", IBinder.class, boolean.class);
    public static final Method requestRelaunchActivityMethod = method("requestRelaunchActivity", IBinder.class,
            List.class, List.class, int.class, boolean.class, Configuration.class, Configuration.class,
            boolean.class, boolean.class);

    private ActivityRecreator() {
    }

    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... types) {
        try {
            Method m = activityThreadClass.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Watches the instance being recreated; if it is destroyed without having been stopped, stops it. */
    public static final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
        public Object currentlyRecreatingToken;
        private Activity activity;
        private boolean started;
        private boolean destroyed;
        private boolean stopQueued;

        public LifecycleCheckCallbacks(Activity aboutToRecreate) {
            activity = aboutToRecreate;
        }

        @Override
        public void onActivityStarted(Activity a) {
            if (activity == a) started = true;
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (activity == a) {
                activity = null;
                destroyed = true;
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            // Does not check that the paused activity's token and hash code match the instance
            // being recreated, unlike androidx, which queues no stop when they differ.
            if (destroyed && !stopQueued && !started && currentlyRecreatingToken != null) {
                Object token = currentlyRecreatingToken;
                Object mainThread;
                try {
                    mainThread = mainThreadField.get(a);
                } catch (Throwable t) {
                    return;
                }
                stopQueued = true;
                currentlyRecreatingToken = null;
                mainHandler.postAtFrontOfQueue(() -> {
                    try {
                        if (performStopActivity3ParamsMethod != null) {
                            performStopActivity3ParamsMethod.invoke(mainThread, token, false, "AppCompat recreation");
                        } else if (performStopActivity2ParamsMethod != null) {
                            performStopActivity2ParamsMethod.invoke(mainThread, token, false);
                        }
                    } catch (Throwable ignored) {
                    }
                });
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
