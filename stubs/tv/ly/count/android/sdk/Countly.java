// Stand-in for the Countly analytics SDK: one shared instance that is initialised once with an app key, a
// server and a device id. Nothing is sent anywhere.
package ly.count.android.sdk;

public class Countly {
    private static final Countly SHARED = new Countly();

    private CountlyConfig config;
    private final DeviceId deviceId = new DeviceId();

    public static Countly sharedInstance() {
        return SHARED;
    }

    public synchronized boolean isInitialized() {
        return config != null;
    }

    public synchronized Countly init(CountlyConfig config) {
        if (config.context == null) {
            throw new IllegalArgumentException("valid context is required in Countly init");
        }
        if (config.appKey == null || config.appKey.isEmpty()) {
            throw new IllegalArgumentException("valid appKey is required");
        }
        if (config.serverURL == null || config.serverURL.isEmpty()) {
            throw new IllegalArgumentException("valid serverURL is required");
        }
        if (this.config != null) {
            throw new IllegalStateException("Countly has already been initialized");
        }
        // Init only stores the config, and nothing connects to the server, unlike the Countly SDK,
        // which starts sending requests once initialised.
        this.config = config;
        deviceId.id = config.deviceID;
        if (config.logCallback != null && config.loggingEnabled) {
            config.logCallback.LogHappened("Countly initialized for " + config.serverURL, ModuleLog.LogLevel.INFO);
        }
        return this;
    }

    public DeviceId deviceId() {
        return deviceId;
    }

    public static class DeviceId {
        String id;

        public synchronized String getID() {
            return id;
        }

        public synchronized void changeWithoutMerge(String deviceId) {
            if (deviceId == null || deviceId.isEmpty()) {
                throw new IllegalStateException("deviceId cannot be null or empty");
            }
            id = deviceId;
        }
    }
}
