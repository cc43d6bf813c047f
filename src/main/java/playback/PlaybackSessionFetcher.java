/*
 * Builds the stream that yields a PlaybackSession for one SessionRequest, picking a pipeline by
 * the request's media type. Live requests either look the reference up as a program and then
 * resolve that program's channel, or resolve it as a channel and zip it with the program airing
 * now. VOD and recording requests resolve the reference and hand it to PlaybackSessionMapper or
 * RecordingSessionMapper. An empty reference or an unknown type arrives as an error signal, not a
 * thrown exception, and in the live path one TimingLogger is shared by every step and dumped when
 * a session is emitted.
 */
package playback;

import android.util.TimingLogger;

import app.callbacks.ListenerAdapter;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.ObservableMapper;
import com.symerex.client.connect.core.datasources.ObservableMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.ContentRefResolver;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import app.playback.SwitchCallback;

import rx.Observable;
import rx.Single;

import inputmethod.CallbackDispatcher;

import app.tiles3.ResponseMapper;

public final class PlaybackSessionFetcher {
  public PlaybackSessionFetcher(SessionRequest sessionRequest) {
    this.request = sessionRequest;
  }

  public final SessionRequest request;

  /**
   * Resolves the given name as a "series" reference and maps the answer through a ResponseMapper
   * holding the session; both session mappers call this whenever the content has a non-empty name.
   */
  public static Single resolveSeriesSession(String str, PlaybackSession session) {
    return ContentRefResolver.resolveContent(null, str, "series")
        .map(new ResponseMapper(session, 8));
  }

  public final Observable<PlaybackSession> fetchSession() {
    // Checked before the switch, so every media type, unknown ones included, fails with DATA_ERROR
    // when refId is null or empty.
    if (StringUtils.isEmpty(request.refId)) {
      return Observable.error(new SimpleException(ErrorType.DATA_ERROR));
    }
    Observable<PlaybackSession> result;
    switch (request.mediaType) {
      default: {
        return Observable.error(
            new IllegalArgumentException(
                "Unknown media type " + request.mediaType));
      }
      case LIVE:
        TimingLogger logger = new TimingLogger("LiveSessionModelFetch", "get live playback session model");

        Observable sessionObservable;
        // Set by the one-argument SessionRequest constructor: refId is then taken as a program id,
        // RecordingSessionMapper kind 1 resolves that program's channel, and the
        // CallbackDispatcher combines program and channel as the flatMap result selector.
        if (request.liveLookup) {
          Observable result0 = Observable.error(new SimpleException(ErrorType.DATA_ERROR));
          if (!StringUtils.isEmpty(request.refId)) {
            result0 = AppManager.sessionHelper.getEpgService().getProgram(request.refId)
                .map(new com.symerex.client.connect.core.datasources.ResponseMapper(10)).toObservable();
          }

          sessionObservable = result0.flatMap(new RecordingSessionMapper(this, 1), new CallbackDispatcher(this, 12))
              .doOnNext(new ActionHandler(logger, 4));
        } else {
          // Otherwise refId names a channel; zip emits only once both the channel and its current
          // program have emitted, and an error from either ends the stream.
          final Observable channel = ContentRefResolver.resolveContent(null, request.refId, "channel").toObservable();

          long now = TimeUtils.now();
          Observable program;
          if (request.refId == null) {
            program = Observable.error(new SimpleException(ErrorType.DATA_ERROR));
          } else {
            EventLogger.getInstance().logDebug("GreenDaoLookup", "PlaylistProvider get program data for channel id {}", request.refId);
            program = AppManager.sessionHelper.getEpgService().getCurrentProgram(now, request.refId, false)
                .map(new ResponseMapper2(8)).toObservable();
          }

          sessionObservable = Observable.zip(channel, program, new SwitchCallback(10, this, logger));
        }

        // preferCached starts as true, so live sessions pass through this extra flatMap unless the
        // caller clears it.
        result = request.preferCached ? sessionObservable.flatMap(new ObservableMapper(logger, 10), new ListenerAdapter(logger, 13)) : sessionObservable;
        result = result.doOnNext(new TimingLogAction(logger, 0));
        break;
      case VOD:
        result = ContentRefResolver.resolveContent(null, request.refId, "vod")
                .map(new PlaybackSessionMapper(this, 0))
                .flatMap(new ResponseMapper(this, 7)).toObservable();
        break;
      case RECORDING:
        result =
            ContentRefResolver.resolveContent(null, request.refId, "recording").toObservable()
                .flatMap(new RecordingSessionMapper(this, 0));
    }
    return result;
  }

  public static final class SessionRequest {
    public final String refId;
    public final MEDIA_TYPE mediaType;
    public boolean preferCached = true;
    public boolean liveLookup;
    public String playbackId;

    public SessionRequest(MEDIA_TYPE mediaType, String refId) {
      this.refId = refId;
      this.mediaType = mediaType;
    }

    /**
     * A request with only a refId defaults to the live type and turns on the live program
     * lookup.
     */
    public SessionRequest(String refId) {
      this(MEDIA_TYPE.LIVE, refId);
      this.liveLookup = true;
    }
  }
}
