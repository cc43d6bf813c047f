/*
 * Holds several unrelated mapping steps behind one call method, with kind picking how source,
 * extra and the incoming value are read. Kind 0 turns a recording and its program into a catchup
 * session, kind 1 fetches networks for a list, kind 2 builds search results, and any other kind
 * takes the first item of a search result.
 */
package playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE;
import com.symerex.client.connect.core.networks.NetworkCache;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.util.StringUtils;

import functions.RecordingMapper;

import java.util.List;

import rx.Single;

import app.request2.SearchResult;

public final class SessionContentLoader implements RecordingMapper {
  public final int kind;
  public final Object source;
  public final Object extra;

  public SessionContentLoader(int i, Object source, Object extra) {
    this.kind = i;
    this.source = source;
    this.extra = extra;
  }

  @Override
  public final Object call(Object res) {
    String recordingType = "";
    switch (kind) {
      // Listed first but reached for every kind other than 0, 1 and 2; source must be the
      // reference id and extra its type, which only appear in the error text.
      default:
        String refId = (String) source;
        String refType = (String) extra;

        SearchResult searchResult = (SearchResult) res;
        // A search with no items throws here, inside the mapper, so the stream ends with that
        // IllegalStateException.
        if (!StringUtils.isNotEmptyCollection(searchResult.items)) {
          throw new IllegalStateException(app.callbacks.StringJoiner.concat("Could not load content for refId = ",
              refId, "refType", refType));
        }
        return searchResult.items.get(0);
      case 1:
        NetworkCache networksService = (NetworkCache) source;
        List list = (List) extra;

        int count = NetworkCache.DEFAULT_FLAG;
        return networksService.fetchNetworks(list);
      case 2:
        return ((OnDemandService) source).buildSearchResults((SearchRequest) extra, (SearchResponse) res).toObservable();
      case 0:
        Recording recording = (Recording) extra;
        ProgramData program = (ProgramData) res;

        PlaybackSession session = new PlaybackSession();
        session.mediaType = MEDIA_TYPE.RECORDING;
        // The program must be non-null, since its flags and category are read below; the recording
        // may be null, as only its logging is guarded.
        ContentData contentData = ContentDataFactory.fromRecording(recording, program, true);
        session.content = contentData;
        session.programContent = ContentDataFactory.fromProgram(program);
        session.recordingContent = contentData;
        session.catchupPlayback = true;

        // Catchup takes priority: a program with both flags set is logged as "catchup", and one
        // with neither passes an empty type.
        if (program.is_catchup_enabled) {
          recordingType = "catchup";
        } else if (program.is_startover_enabled) {
          recordingType = "startover";
        }

        if (recording != null) {
          EventLogger.getInstance().contentInfo.update(recording, recordingType);
        }

        if (RecordingUtils.INSTANCE.isAiringNow(program)) {
          EventLogger.getInstance().contentInfo.ContentType =
              program.category.contains("movies") ? "Live - Catchup (Movie)" : "Live - Catchup (Show)";
        }
        // The two airing tests are opposite, so one label pair applies: for example a program
        // whose category contains "movies" and is not airing now gets "Catchup (Movie)".
        if (!RecordingUtils.INSTANCE.isAiringNow(program)) {
          EventLogger.getInstance().contentInfo.ContentType =
              program.category.contains("movies") ? "Catchup (Movie)" : "Catchup (Show)";
        }

        return session;
    }
  }
}
