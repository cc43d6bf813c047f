package app.callbacks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The platform handles DispatchRunnable's careful recreate (kind 0) uses below API 28: the activity's
 * token and main thread fields, the main thread's relaunch method (API 26/27) and its two stop
 * methods. A handle the platform lacks stays null, and the careful path then falls back to a
 * plain recreate.
 */
public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field tokenField = activityField("mToken");
    public static final Field mainThreadField = activityField("mMainThread");
    public static final Method relaunchMethod = threadMethod("requestRelaunchActivity", 9);
    /** performStopActivity(token, saveState, reason). */
    public static final Method stopMethod = threadMethod("performStopActivity", 3);
    /** performStopActivity(token, saveState). */
    public static final Method altStopMethod = threadMethod("performStopActivity", 2);

    private RecreateHelper() {
    }

    private static Field activityField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method threadMethod(String name, int parameterCount) {
        try {
            for (Method method : Class.forName("android.app.ActivityThread").getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        } catch (Throwable e) {
            // no such class on this platform
        }
        return null;
    }
}
