/*
 * Copies ActivityRecreator's main-thread handler and reflection handles into public static final
 * fields. The values are read once, when this class is initialized, and later changes to the
 * source fields are not picked up.
 */
package app.callbacks;

import android.os.Handler;

import androidx.core.app.ActivityRecreator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The platform handles DispatchRunnable's careful recreate (kind 0) uses below API 28, under the
 * names that branch reads: androidx core's ActivityRecreator handles (null where the platform
 * lacks one, and the branch then falls back to a plain recreate).
 */
public final class RecreateHelper {
    public static final Handler mainHandler = ActivityRecreator.mainHandler;
    public static final Field tokenField = ActivityRecreator.tokenField;
    public static final Field mainThreadField = ActivityRecreator.mainThreadField;
    public static final Method relaunchMethod = ActivityRecreator.requestRelaunchActivityMethod;
    public static final Method stopMethod = ActivityRecreator.performStopActivity3ParamsMethod;
    public static final Method altStopMethod = ActivityRecreator.performStopActivity2ParamsMethod;

    /**
     * The private constructor prevents instances; the class holds only static fields.
     */
    private RecreateHelper() {
    }
}
