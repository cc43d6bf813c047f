// Stand-in for the Adobe Mobile SDK's StaticMethods: its cache directory and its log output.
package com.adobe.mobile;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class StaticMethods {
    private static Context sharedContext;

    private StaticMethods() {
    }

    public static void setSharedContext(Context context) {
        sharedContext = context.getApplicationContext();
    }

    public static File getCacheDirectory() {
        return sharedContext == null ? null : sharedContext.getCacheDir();
    }

    public static void logWarningFormat(String format, Object... args) {
        Log.w("ADBMobile", String.format(format, args));
    }
}
