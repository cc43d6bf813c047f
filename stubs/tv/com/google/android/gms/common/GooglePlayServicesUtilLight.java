// Stand-in for Google Play services' GooglePlayServicesUtilLight: the Play services package context, if installed.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtilLight {
    public static Context getRemoteContext(Context context) {
        try {
            return context.createPackageContext(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
