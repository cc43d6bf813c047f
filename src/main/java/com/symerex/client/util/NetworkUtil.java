/*
 * Each query asks ConnectivityManager for the active network afresh, and nothing is cached.
 * getNetworkInfo turns that network into a NetworkInfo, mapping mobile subtypes to a generation,
 * and the boolean checks build on isConnected and that mapping. An instance only keeps a context
 * for getConnectionInfo; the other same-result names all go down these two paths.
 */
package com.symerex.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the device's connectivity: whether a network is connected, of which kind, and whether
 * airplane mode is on. A null context reads as no network.
 */
public final class NetworkUtil {

    /** The active connection: its kind, under the names the callers read it by. */
    public static final class NetworkInfo {
        /**
         * type and connectionType always hold the same value, since both are set together in the
         * constructor.
         */
        public final NetworkType type;
        public final NetworkType connectionType;
        /**
         * In getNetworkInfo, false comes only together with NONE.
         */
        public final boolean connected;

        NetworkInfo(NetworkType type, boolean connected) {
            this.type = type;
            this.connectionType = type;
            this.connected = connected;
        }

        /**
         * Returns the lower-case name, for example "wifi".
         */
        public String getNetworkType() {
            return type.getValue();
        }

        @Override
        public String toString() {
            return type.getValue();
        }
    }

    private final Context context;

    private NetworkUtil(Context context) {
        this.context = context;
    }

    /**
     * Makes a new wrapper on every call; instances share nothing.
     */
    public static NetworkUtil getInstance(Context context) {
        return new NetworkUtil(context);
    }

    public NetworkInfo getConnectionInfo() {
        return getNetworkInfo(context);
    }

    @SuppressWarnings("deprecation")
    private static android.net.NetworkInfo active(Context context) {
        // A null context reads as no active network, so every check gives false or NONE.
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service also gives null and is treated the same as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        android.net.NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        // Wi-Fi counts only while connected; the active network is read once for each check.
        return isConnected(context) && getNetworkInfo(context).type == NetworkType.WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        // The type is read first, and a disconnected network gives NONE, which matches none of the
        // mobile kinds.
        NetworkType type = getNetworkInfo(context).type;
        return isConnected(context) && (type == NetworkType._2G || type == NetworkType._3G
                || type == NetworkType._4G || type == NetworkType._5G);
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as 0, which counts as off.
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @SuppressWarnings("deprecation")
    public static NetworkInfo getNetworkInfo(Context context) {
        android.net.NetworkInfo info = active(context);
        // A network that exists but isn't connected yet is reported as NONE.
        if (info == null || !info.isConnected()) return new NetworkInfo(NetworkType.NONE, false);
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return new NetworkInfo(NetworkType.WIFI, true);
            case ConnectivityManager.TYPE_ETHERNET:
                return new NetworkInfo(NetworkType.ETHERNET, true);
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile networks are told apart by subtype; for example, NETWORK_TYPE_LTE gives
                // _4G.
                return new NetworkInfo(mobileType(info.getSubtype()), true);
            default:
                // Any other transport, such as VPN or Bluetooth, is connected but reported as
                // UNKNOWN.
                return new NetworkInfo(NetworkType.UNKNOWN, true);
        }
    }

    public static NetworkInfo getConnectionInfo(Context context) {
        return getNetworkInfo(context);
    }

    public static NetworkType getConnectionType(Context context) {
        return getNetworkInfo(context).type;
    }

    private static NetworkType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType._2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType._4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType._5G;
            default:
                // Every subtype not listed above lands on _3G, so a connected mobile network never
                // reports UNKNOWN.
                return NetworkType._3G;
        }
    }
}
