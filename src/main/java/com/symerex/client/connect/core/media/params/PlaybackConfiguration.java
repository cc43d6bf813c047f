package com.symerex.client.connect.core.media.params;

import android.os.Build;
import android.util.TimingLogger;

import com.symerex.client.connect.core.ServiceContainer;

import org.json.JSONArray;

/**
 * Settings for a playback session; the constructor reads client config, so it must not run before
 * that config is available.
 */
public final class PlaybackConfiguration
{
    public static enum PreferredDecoder {
        HARDWARE, SOFTWARE;
    }

    public boolean autoPlay = true;
    public boolean autoResume = true;
    public boolean muted = false;
    public boolean closedCaptions = false;
    public boolean adaptiveBitrate = true;
    public boolean hdcpCheck = true;
    public String userAgent = null;
    public PreferredDecoder preferredDecoder = PreferredDecoder.HARDWARE;
    public boolean keepScreenOn;
    public boolean hasAudio;
    public boolean lowLatency;
    // true when this device model is listed in the config
    public boolean secureDecoderDisabled;
    public TimingLogger timingLogger;
    // Where playback was asked from, copied into a fresh configuration by the session.
    public String origin;
    public Object originDetails;
    public boolean catchupEnabled = false;
    public boolean startOverEnabled = true;
    public boolean showOverlay = true;
    public boolean resumeEnabled = true;
    public boolean trackHistory = true;
    public boolean switchingChannel = false;
    public boolean silentStart = false;
    public boolean publishMetadata = true;
    // true keeps an ongoing recording's catch-up from switching to live
    public boolean disableLiveSwitch = false;
    // Where and in which state the player starts (copied onto the player before it starts).
    public long startPosition = 0L;
    public com.symerex.client.mediaengine.PlayerState startState = com.symerex.client.mediaengine.PlayerState.PLAY;

    public PlaybackConfiguration()
    {
        super();

        // device models that must not use the secure decoder
        JSONArray models = ServiceContainer.getClientConfig().getJSONArray(
                "disable_secure_decoder");

        boolean isSecureDisabled = false;

        // Match ignores case; the first matching model stops the search, and an empty list leaves
        // the flag false.
        for (int i = 0; i < models.length(); i++)
        {
            String model = models.optString(i);
            if (Build.MODEL.equalsIgnoreCase(model))
            {
                isSecureDisabled = true;
                break;
            }
        }

        secureDecoderDisabled = isSecureDisabled;

        lowLatency = false;
        hasAudio = true;
    }
}
