// Stand-in for androidx.core.content.ContextCompat (androidx core, not served as a jar).
package androidx.core.content;

import android.content.Context;
import android.os.Build;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        // Calls Context.getColor on every API, unlike androidx, which reads Resources below API
        // 23.
        return context.getColor(id);
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        return Build.VERSION.SDK_INT >= 24 && context.isDeviceProtectedStorage();
    }

    public static Context createDeviceProtectedStorageContext(Context context) {
        return Build.VERSION.SDK_INT >= 24 ? context.createDeviceProtectedStorageContext() : null;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
