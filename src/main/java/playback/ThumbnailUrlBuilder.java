/*
 * Fills seek-thumbnail URL templates from client config and preferences with ids and a quality for
 * live, VOD or recording playback. buildThumbnailUrls is the entry point: it sets the shared
 * static currentMediaType and currentUrlTemplate, then replaces placeholder tokens in both the
 * single template and the list template. Because currentUrlTemplate is a static field rewritten in
 * several steps, buildLiveThumbnailUrl needs it set beforehand, and its value after a call depends
 * on the last media type built.
 */
package playback;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ServiceContainer;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.connect.core.media.data.SeekThumbnailQualityConfiguration;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import com.symerex.talsara.MobiTalsaRaProvider.VS_MEDIA_TYPE;

import app.di.DependencyComponent;

import kotlin.Pair;

import app.playback.PlaybackUrlBuilder;

public final class ThumbnailUrlBuilder {
  // Non-list template, filled in alongside the list url.
  public static String currentUrlTemplate;
  public static VS_MEDIA_TYPE currentMediaType;

  // Uses the thumbnail list template when it is enabled in the client config.
  public static String getThumbnailListTemplate(SupportedMediaType supportedMediaType) {
    // When use_thumbnail_list is off this makes the same preferences call as getThumbnailTemplate,
    // which always passes false.
    boolean thumbnailList = ServiceContainer.getClientConfig().getBoolean("use_thumbnail_list");
    return PlaybackUrlBuilder.replaceHostTokens(
        PreferencesManager.getInstance().getThumbnailTemplate(thumbnailList, supportedMediaType));
  }

  public static String getThumbnailTemplate(SupportedMediaType supportedMediaType) {
    return PlaybackUrlBuilder.replaceHostTokens(
        PreferencesManager.getInstance().getThumbnailTemplate(false, supportedMediaType));
  }

  public static SeekThumbnailQualityConfiguration getSeekThumbnailQuality() {
    return (SeekThumbnailQualityConfiguration) ((DependencyComponent) AppManager.dependencies).getClientConfig()
        .getTyped(SeekThumbnailQualityConfiguration.class, "seek_thumbnail_quality");
  }

  public static String buildLiveThumbnailUrl(String mid) {
    String quality = getSeekThumbnailQuality().getLive();
    // Fills the template already held in currentUrlTemplate, so callers must assign it first;
    // String.replace swaps every occurrence, for example "/{MID}/{QUALITY}" with mid "m1" and
    // quality "high" gives "/m1/high".
    currentUrlTemplate = currentUrlTemplate
        .replace("{MID}", mid)
        .replace("{QUALITY}", quality);

    return getThumbnailListTemplate(SupportedMediaType.LIVE)
        .replace("{MID}", mid)
        .replace("{QUALITY}", quality);
  }

  /**
   * @return a pair of (thumbnail list url, live thumbnail url); the second is only set for
   *         recordings.
   */
  public static Pair<String, String> buildThumbnailUrls(MEDIA_TYPE mediaType, ContentData contentData,
      ContentData playbackContentData) {
    switch (mediaType) {
      case LIVE:
        currentMediaType = VS_MEDIA_TYPE.LIVE;
        currentUrlTemplate = getThumbnailTemplate(SupportedMediaType.LIVE);
        // Live needs contentData with an epgChannel; the filled single template stays in
        // currentUrlTemplate while only the list URL is returned.
        String listThumbnailUrl = buildLiveThumbnailUrl(contentData.epgChannel.mediaId);
        return new Pair<>(listThumbnailUrl, null);
      case VOD:
        currentMediaType = VS_MEDIA_TYPE.VOD;
        currentUrlTemplate = getThumbnailTemplate(SupportedMediaType.VOD);
        String quality = getSeekThumbnailQuality().getVod();
        currentUrlTemplate = currentUrlTemplate
            .replace("{MID}", contentData.vod.media_id)
            .replace("{QUALITY}", quality);

        String listUrl = getThumbnailListTemplate(SupportedMediaType.VOD)
            .replace("{MID}", contentData.vod.media_id)
            .replace("{QUALITY}", quality);
        return new Pair<>(listUrl, null);
      case RECORDING:
        currentMediaType = VS_MEDIA_TYPE.RECORDING;
        // Prefers the channel's mediaId and falls back to the recording's backend channel id, so
        // playbackContentData must hold a recording.
        String mid = contentData != null && contentData.epgChannel != null
            ? contentData.epgChannel.mediaId
            : playbackContentData.recording.backend_channel_id;
        currentUrlTemplate = getThumbnailTemplate(SupportedMediaType.LIVE);
        buildLiveThumbnailUrl(mid);
        // The live template filled by buildLiveThumbnailUrl is saved here before
        // currentUrlTemplate is overwritten with the recording template.
        String liveUrl = currentUrlTemplate;
        currentUrlTemplate = getThumbnailTemplate(SupportedMediaType.RECORDING);
        Recording recording = playbackContentData.recording;
        ProgramData program = playbackContentData.program;
        // The first sku_id wins; with none the program's catchup sku is used, and a null result
        // leaves the list URL empty and currentUrlTemplate unfilled.
        String skuId = StringUtils.hasElements(recording.sku_id)
            ? recording.sku_id.get(0)
            : RecordingUtils.INSTANCE.getCatchupSkuId(program);
        String thumbnailListUrl = "";
        if (skuId != null) {
          String recordingQuality = getSeekThumbnailQuality().getRecording();
          // MID prefers backend_channel_id when non-empty, otherwise channel_id; every replacement
          // value must be non-null, since String.replace throws NullPointerException on a null
          // argument.
          currentUrlTemplate = currentUrlTemplate
              .replace("{MID}",
                  StringUtils.isNotEmpty(recording.backend_channel_id) ? recording.backend_channel_id
                      : recording.channel_id)
              .replace("{SKUID}", skuId)
              .replace("{STARTTIME}", String.valueOf(recording.recording_start_time))
              .replace("{ENDTIME}", String.valueOf(recording.recording_end_time))
              .replace("{RECID}", recording.media_id)
              .replace("{UID}", recording.rec_uid)
              .replace("{QUALITY}", recordingQuality)
              .replace("{SHARDID}", recording.netpvr_shard_id);

          String recordingMid = StringUtils.isNotEmpty(recording.backend_channel_id) ? recording.backend_channel_id
              : recording.channel_id;

          String urlTemplate = getThumbnailListTemplate(SupportedMediaType.RECORDING);
          thumbnailListUrl = urlTemplate
              .replace("{MID}", recordingMid)
              .replace("{SKUID}", skuId)
              .replace("{STARTTIME}", String.valueOf(recording.recording_start_time))
              .replace("{ENDTIME}", String.valueOf(recording.recording_end_time))
              .replace("{RECID}", recording.media_id)
              .replace("{UID}", recording.rec_uid)
              .replace("{QUALITY}", recordingQuality)
              .replace("{SHARDID}", recording.netpvr_shard_id);
        }
        
        // For recordings the first element is empty when no sku id is found, while the second is
        // the filled live template.
        return new Pair<>(thumbnailListUrl, liveUrl);
      default:
        // Any other media type yields a pair of nulls and leaves the static fields unchanged.
        return new Pair<>(null, null);
    }
  }
}
