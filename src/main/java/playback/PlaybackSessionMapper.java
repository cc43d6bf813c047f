/*
 * Maps fetch results into playback sessions, with kind choosing the step: kind 0 wraps resolved
 * VOD content in a new session, and any other kind takes a finished session on to the series
 * lookup.
 */
package playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;

import functions.RecordingMapper;

import rx.internal.util.ScalarSynchronousSingle;

public final class PlaybackSessionMapper implements RecordingMapper {
  public final PlaybackSessionFetcher fetcher;

  public PlaybackSessionMapper(PlaybackSessionFetcher playbackSessionFetcher, int kind) {
    this.fetcher = playbackSessionFetcher;
    this.kind = kind;
  }

  public final int kind;

  @Override
  public final Object call(Object o) {
    PlaybackSessionFetcher fetcher = this.fetcher;
    switch (kind) {
      case 0: {
        ContentData contentData = (ContentData) o;
        PlaybackSession session = new PlaybackSession();
        session.mediaType = fetcher.request.mediaType;
        session.content = contentData;
        // The same object serves as both content and program content, so getProgramData on this
        // session reads the VOD item's own program field.
        session.programContent = contentData;

        if (contentData.vod != null) {
          EventLogger detailsEventLogger = EventLogger.getInstance();
          detailsEventLogger.contentInfo.update(contentData.vod, (String) null);
        }

        return session;
      }
      default: {
        PlaybackSession session = (PlaybackSession) o;
        ContentData contentData = session.content;
        // Content without a name skips the series lookup and is wrapped as a single-item Single of
        // the unchanged session.
        return StringUtils.isNotEmpty(contentData.name)
            ? PlaybackSessionFetcher.resolveSeriesSession(contentData.name, session)
            : ScalarSynchronousSingle.create(session);
      }
    }
  }
}
