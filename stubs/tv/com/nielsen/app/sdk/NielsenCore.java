// Stand-in for the Nielsen App SDK's core: the session state behind the AppSdk calls (see AppSdk), its config
// dictionary, and a transmitter that queues pings without sending them.
package com.nielsen.app.sdk;

import android.util.Log;
import android.util.Pair;
import org.json.JSONObject;

public class NielsenCore {
    public AppUtil appUtil = new AppUtil();
    public AppConfig config;
    public AppTransmitter transmitter = new AppTransmitter();

    /** The stand-in SDK's opt-out page (a .test host: nothing serves it). */
    private static final String OPT_OUT_PAGE = "https://optout.nielsen.test/optout?appid={{appid}}";

    private final JSONObject configJson;
    private final IAppNotifier notifier;
    private JSONObject channelInfo;
    private JSONObject metadata;
    private long playhead = -1;
    private String lastId3;
    private boolean playing;

    NielsenCore(JSONObject config, IAppNotifier notifier) {
        this.configJson = config;
        this.notifier = notifier;
        this.config = new AppConfig(new AppDictionary(this, config));
    }

    /** Logs a formatted message at a level (I, D, W, E). */
    public void log(char level, String format, Object... args) {
        String message = String.format(format, args);
        if (level == 'E') {
            Log.e("NielsenAPPSDK", message);
        } else if (AppSdk.isDebug()) {
            Log.d("NielsenAPPSDK", message);
        }
    }

    /** Logs a failure with its formatted message. */
    public void logError(Throwable error, char level, String format, Object... args) {
        Log.e("NielsenAPPSDK", String.format(format, args), error);
    }

    /** Reports an error with its code to the notifier. */
    public void error(int code, char level, String message) {
        log(level, "%s", message);
        notify(code, message);
    }

    void play(JSONObject channelInfo) {
        this.channelInfo = channelInfo;
        playing = true;
        notify(0, "play");
    }

    void loadMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    void setPlayheadPosition(long position) {
        playhead = position;
    }

    /** Takes an ID3 tag while a channel plays; false when nothing plays. */
    public boolean sendID3(String tag) {
        if (!playing) {
            return false;
        }
        lastId3 = tag;
        return true;
    }

    /** Ends the content; false when nothing was playing. */
    public boolean end() {
        boolean wasPlaying = playing;
        playing = false;
        playhead = -1;
        if (wasPlaying) {
            notify(1, "end");
        }
        return wasPlaying;
    }

    /** Stops measuring: (stopped, killed). The stand-in never kills its core. */
    public Pair<Boolean, Boolean> stop() {
        boolean wasPlaying = playing;
        playing = false;
        if (wasPlaying) {
            notify(2, "stop");
        }
        return new Pair<>(true, false);
    }

    /** The opt-out page: the SDK config's nol_optoutURL, else the stand-in's own page for the app id. */
    public String userOptOutURLString() {
        return config.dictionary.expandUrl(configJson.optString("nol_optoutURL", OPT_OUT_PAGE));
    }

    private void notify(int code, String description) {
        if (notifier != null) {
            notifier.onAppSdkEvent(System.currentTimeMillis(), code, description);
        }
    }
}
