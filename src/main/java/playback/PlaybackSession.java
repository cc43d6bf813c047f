package playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

/**
 * Everything needed to start playback of one item. Fields are public and set by the mappers and
 * loaders that build it.
 */
public final class PlaybackSession {
  public static final int DEFAULT_KIND = 0;

  public MEDIA_TYPE mediaType;

  /**
   * Content to be played back
   */
  public ContentData content;

  /**
   * Channel data
   */
  public ContentData channelContent;

  /**
   * Program data, if available
   */
  public ContentData programContent;

  /**
   * Recording data, if available
   */
  public ContentData recordingContent;

  /**
   * Whether playback is catchup
   */
  public boolean catchupPlayback;

  public StartOverPlaybackOptionModel startOverOption = null;

  public ContentData liveContent = null;

  public String sourceLabel = "";

  /** The next episode (set where the next-episode lookup finds one), its play URI, and the content unlocked by PIN. */
  public ContentData nextContent;

  public android.net.Uri nextEpisode;

  public String unlockedContentId = "";

  /** The id the request carried, and the content that played before this one. */
  public String playbackId;

  public ContentData previousContent;

  /** The series the session's episode belongs to (resolved by name for an episode's session). */
  public ContentData parentContent;

  public final boolean isCatchup() {
    return catchupPlayback;
  }

  public final ProgramData getProgramData() {
    if (programContent == null) {
      return null;
    }
    return programContent.program;
  }

  public final ProgramData getProgram() {
    return getProgramData();
  }

  public final String getProgramId() {
    ProgramData program = getProgramData();
    return program != null ? program.id : null;
  }

  public final Recording getRecording() {
    if (recordingContent == null) {
      return null;
    }
    return recordingContent.recording;
  }

  /**
   * Live is seekable only with full channel data and either timeshift or a catchup or start-over
   * program. A null mediaType throws in the switch.
   */
  public final boolean isSeekable() {
    switch (mediaType) {
      case LIVE:
        ContentData contentData = content;
        if (contentData == null || contentData.epgChannel == null
            || contentData.epgChannel.channelData == null) {
          return false;
        } else {
          return contentData.epgChannel.timeshiftEnabled || isCatchupAvailable();
        }
      default:
        // Other media types are always seekable.
        return true;
    }
  }

  /**
   * Only live sessions can offer catchup, and only when the current program allows catchup or
   * start-over.
   */
  public final boolean isCatchupAvailable() {
    ContentData programData = programContent;
    if (mediaType == MEDIA_TYPE.LIVE && programData != null) {
      ProgramData program = programData.program;
      return program != null && (program.is_catchup_enabled || program.is_startover_enabled);
    }
    return false;
  }
}
