/*
 * Collects Dolby and ad-insertion flags plus a zone id for a media error, filling them in one
 * update call from the global audio capabilities, the playing media and the session stats. Each
 * source is optional: a null source leaves its fields at their previous values, which are false
 * and null on a new object.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

import app.helpers.AudioCapabilitiesHolder.DeviceAudioCapabilities;

import app.helpers.AudioCapabilitiesHolder;

import app.media.PlayableMedia;

import app.media.stats.MediaSessionStats;

public class MediaErrorInfo extends CachedJsonObject {

    @SerializedName("user_opted_for_dolby")
    private boolean HasUserOptedDolby;
    @SerializedName("is_dai_channel")
    private boolean IsDaiChannel;
    @SerializedName("is_dolby_enabled")
    private boolean IsDolbyEnabled;
    @SerializedName("zoneid")
    private String ZoneId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        MediaErrorInfo that = (MediaErrorInfo) obj;
        return Objects.equals(IsDaiChannel, that.IsDaiChannel) &&
                Objects.equals(HasUserOptedDolby, that.HasUserOptedDolby) &&
                Objects.equals(ZoneId, that.ZoneId) &&
                Objects.equals(IsDolbyEnabled, that.IsDolbyEnabled);
    }

    @Override
    public int hashCode() {
        // A false flag contributes "" to the hash instead of Boolean.FALSE; equal objects still
        // hash alike because equals compares the same fields.
        return Objects.hash(IsDaiChannel ? IsDaiChannel : "",
                HasUserOptedDolby ? HasUserOptedDolby : "",
                ZoneId,
                IsDolbyEnabled ? IsDolbyEnabled : "");
    }

    public void update(PlayableMedia channelData, MediaSessionStats mediaStats) {
        // The static holder is read once into a local, so the null check and the later use see the
        // same object.
        DeviceAudioCapabilities capabilities = AudioCapabilitiesHolder.capabilities;
        if (capabilities != null) {
            HasUserOptedDolby = capabilities.getAudioPreferences().isDolbyOptedIn();
        }
        if (channelData != null) {
            ZoneId = channelData.getCustomData();
            IsDaiChannel = channelData.isDaiEnabled();
        }
        if (mediaStats != null) {
            // IsDolbyEnabled takes whether the session played Dolby audio.
            IsDolbyEnabled = mediaStats.dolbyEnabled;
        }
    }
}
