/*
 * Collects playback session details for a log payload as JSON fields: caption state, title,
 * quality label, aspect ratio, stream URL, session id, the dai flag, audio opt-in state and zone.
 * update fills almost all of them from the playing media, its session stats and app-wide static
 * holders. IsDolbyEnabled is set only through updateIsDolbyEnabled, so it must be set separately
 * from update. Untouched text fields report "NA", except CCEnabled, which starts empty.
 */
package com.symerex.client.connect.core.log.event.payload;

import app.helpers.AudioCapabilitiesHolder;
import app.playback.CaptionOptions;
import app.playback.MediaUtils;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.lifecycle.SessionManager;
import com.symerex.client.connect.core.log.CachedJsonObject;
import com.symerex.client.connect.core.media.config.MediaQualityLabelConfig;

import java.util.Objects;

import app.media.PlayableMedia;

import app.media.stats.MediaSessionStats;

import app.helpers.AudioCapabilitiesHolder.DeviceAudioCapabilities;

public class MediaInfo extends CachedJsonObject {

    @SerializedName("cc_enabled")
    public String CCEnabled = "";

    @SerializedName("cc_language")
    public String CCLanguage = "NA";

    @SerializedName("sku_id")
    public String SKUID = "NA";

    @SerializedName("media_quality")
    public String MediaQuality = "NA";

    @SerializedName("aspect_ratio")
    public String MediaAspectRatio = "NA";

    @SerializedName("media_quality_url")
    public String MediaQualityURL = "NA";

    /**
     * Set only by update; before that it serializes as false, the boolean default.
     */
    @SerializedName("is_dai_channel")
    private boolean IsDaiChannel ;

    @SerializedName("sid")
    public String SessionId = "NA";

    @SerializedName("is_dolby_enabled")
    private boolean IsDolbyEnabled = false;

    @SerializedName("user_opted_for_dolby")
    private boolean HasUserOptedDolby = false;

    @SerializedName("zoneid")
    private String ZoneId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MediaInfo mediaInfo = (MediaInfo) obj;
        // The dai, Dolby and zone fields are compared too, as hashCode counts them.
        return Objects.equals(CCEnabled, mediaInfo.CCEnabled) &&
                Objects.equals(CCLanguage, mediaInfo.CCLanguage) &&
                Objects.equals(SKUID, mediaInfo.SKUID) &&
                Objects.equals(MediaQuality, mediaInfo.MediaQuality) &&
                Objects.equals(MediaAspectRatio, mediaInfo.MediaAspectRatio)&&
                Objects.equals(MediaQualityURL, mediaInfo.MediaQualityURL) &&
                IsDaiChannel == mediaInfo.IsDaiChannel && IsDolbyEnabled == mediaInfo.IsDolbyEnabled &&
                HasUserOptedDolby == mediaInfo.HasUserOptedDolby && Objects.equals(ZoneId, mediaInfo.ZoneId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CCEnabled, CCLanguage, SKUID, MediaQuality, MediaAspectRatio, MediaQualityURL, IsDaiChannel, IsDolbyEnabled, HasUserOptedDolby, ZoneId);
    }

    /**
     * Both arguments must be non-null, since their members are read without checks. CCLanguage is
     * always "English" whatever the caption setting, and the caption on/off state comes from the
     * static CaptionOptions flag.
     */
    public void update(PlayableMedia channelData, MediaSessionStats mediaSessionStats) {
        CCEnabled = CaptionOptions.captionsEnabled ? "yes" : "no";
        CCLanguage = "English";
        SKUID = channelData.getTitle();
        MediaQualityLabelConfig mediaQualityLabelConfig = MediaUtils.getMediaQualityLabelConfig(channelData.getAspectRatio());
        // The quality label is looked up by aspect ratio; when no config matches, "HD" is
        // reported.
        MediaQuality = mediaQualityLabelConfig != null ? mediaQualityLabelConfig.getBiLabel(): "HD";
        MediaAspectRatio = channelData.getAspectRatio();
        MediaQualityURL = mediaSessionStats.url;
        SessionId = SessionManager.getInstance().getSessionIdString();
        IsDaiChannel = channelData.isDaiEnabled();

        DeviceAudioCapabilities capabilities = AudioCapabilitiesHolder.capabilities;
        // With no capabilities recorded, HasUserOptedDolby keeps its previous value (false on a
        // fresh instance) instead of being reset.
        if (capabilities != null) {
            HasUserOptedDolby = capabilities.getSettings().isDolbyOptedIn();
        }
        this.ZoneId = channelData.getCustomData();
    }

    /**
     * Kept apart from update, so this flag survives later update calls and changes only here.
     */
    public void updateIsDolbyEnabled(boolean isDolbyEnabled) {
        IsDolbyEnabled = isDolbyEnabled;
    }
}
