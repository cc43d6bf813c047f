// Stand-in for Play services' LocationServices entry point.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
