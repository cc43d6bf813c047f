/*
 * Maps resolved content for the fetcher's recording and live-lookup paths, with kind choosing the
 * step: kind 0 builds a recording session, and any other kind resolves a program's channel_id as a
 * channel. A recording session keeps the resolved content as both content and recording content,
 * builds program content afresh from its program, records content details for logging, and then,
 * when the content has a name, goes through the series lookup.
 */
package playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentRefResolver;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import functions.RecordingMapper;

import rx.Observable;
import rx.Single;
import rx.internal.util.ScalarSynchronousObservable;

public final class RecordingSessionMapper implements RecordingMapper {
  public final PlaybackSessionFetcher fetcher;

  public RecordingSessionMapper(PlaybackSessionFetcher playbackSessionFetcher, int n) {
    this.fetcher = playbackSessionFetcher;
    this.kind = n;
  }

  public final int kind;

  @Override
  public final Object call(Object o) {
    switch (kind) {
      case 0: {
        return createRecordingSession((ContentData) o);
      }
      default: {
        ContentData contentData = (ContentData) o;
        // Expects content with a non-null program; the live program lookup uses this to fetch that
        // program's channel.
        String str = contentData.program.channel_id;
        return ContentRefResolver.resolveContent(null, str, "channel").toObservable();
      }
    }
  }

  private Observable createRecordingSession(ContentData contentData) {
    Observable result;
    // Missing content or recording ends the stream with an error instead of producing an empty
    // session.
    if (contentData == null || contentData.recording == null) {
      result = Observable.error(new IllegalStateException("No recording or program" +
          "found!"));
    } else {
      PlaybackSession session = new PlaybackSession();
      session.mediaType = MEDIA_TYPE.RECORDING;
      session.content = contentData;
      ProgramData program = contentData.program;
      if (program != null) {
        session.programContent = ContentDataFactory.fromProgram(program);
      }
      session.recordingContent = contentData;

      Recording recording = contentData.recording;
      if (recording != null) {
        EventLogger.getInstance().contentInfo.update(recording, "recording");
        if (RecordingUtils.INSTANCE.isRecordingAiringNow(recording)) {
          EventLogger.getInstance().contentInfo.ContentType =
              recording.category.contains("movies") ? "Live - Recording (Movie)" : "Live - Recording (Show)";
        }

        // Checked after the airing-now test, so a recording that is both airing and available ends
        // up labelled "Recording (Movie)" or "Recording (Show)", not with the live label.
        if (RecordingUtils.INSTANCE.isAvailable(recording)) {
          EventLogger.getInstance().contentInfo.ContentType =
              recording.category.contains("movies") ? "Recording (Movie)" : "Recording (Show)";
        }
      }

      if (StringUtils.isNotEmpty(contentData.name)) {
        result = PlaybackSessionFetcher.resolveSeriesSession(contentData.name, session).toObservable();
      } else {
        result = ScalarSynchronousObservable.create(session);
      }
    }

    return result;
  }
}
