// Stand-in for Countly's CountlyConfig: the app key, server and options Countly starts with.
package ly.count.android.sdk;

import android.content.Context;

public class CountlyConfig {
    final Context context;
    final String appKey;
    final String serverURL;
    String deviceID;
    /**
     * Stored only: nothing here reads these two, whereas Countly uses them for POST requests and
     * automatic view tracking.
     */
    boolean httpPostForced;
    boolean viewTracking;
    boolean loggingEnabled;
    ModuleLog.LogCallback logCallback;

    public CountlyConfig(Context context, String appKey, String serverURL) {
        this.context = context;
        this.appKey = appKey;
        this.serverURL = serverURL;
    }

    public CountlyConfig setDeviceId(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public CountlyConfig setHttpPostForced(boolean forceHttpPost) {
        httpPostForced = forceHttpPost;
        return this;
    }

    public CountlyConfig setViewTracking(boolean enable) {
        viewTracking = enable;
        return this;
    }

    public CountlyConfig setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
        return this;
    }

    public CountlyConfig setLogListener(ModuleLog.LogCallback logCallback) {
        this.logCallback = logCallback;
        return this;
    }
}
