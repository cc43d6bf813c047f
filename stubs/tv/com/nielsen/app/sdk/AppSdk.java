// Stand-in for the Nielsen App SDK's AppSdk, the measurement entry point. It measures nothing and sends nothing:
// its core keeps the state the app drives (the channel playing, its metadata, the playhead, ID3 tags, stop/end)
// and tells the app's notifier of each call. The app reads the core, the API log and the storage directly.
package com.nielsen.app.sdk;

import android.content.Context;
import org.json.JSONObject;

public class AppSdk {
    private static volatile boolean debug;

    public AppApiLog apiLog;
    public NielsenCore core;
    public AppStorage storage;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        debug = "DEBUG".equalsIgnoreCase(config.optString("nol_devDebug"));
        apiLog = new AppApiLog();
        core = new NielsenCore(config, notifier);
        storage = new AppStorage(context);
    }

    /** Whether the SDK logs its failures (the config's nol_devDebug). */
    public static boolean isDebug() {
        return debug;
    }

    public void play(JSONObject channelInfo) {
        apiLog.log("play", String.valueOf(channelInfo));
        if (core != null) {
            core.play(channelInfo);
        }
    }

    public void loadMetadata(JSONObject metadata) {
        apiLog.log("loadMetadata", String.valueOf(metadata));
        if (core != null) {
            core.loadMetadata(metadata);
        }
    }

    public void setPlayheadPosition(long position) {
        apiLog.log("setPlayheadPosition", String.valueOf(position));
        if (core != null) {
            core.setPlayheadPosition(position);
        }
    }
}
