// Stand-in for Google Play services' ConnectionResult status codes.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    /**
     * Uninstantiable here, unlike the real class.
     */
    private ConnectionResult() {
    }
}
