/*
 * Maps one reactive value for several callers, choosing its branch from the kind set at
 * construction. The state object means something different for each branch: a data source whose
 * paging fields it updates, a playback session, a season number, or a list of asset refs. The
 * branches return an Observable of items, a Single, a session, a Boolean or content data. Each
 * caller must pass the matching state type for its kind.
 */
package app.tiles3;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.datasources.CatchupDataSource;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.PagedRecommendationsDataSource;
import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.datasources.RecentlyRecordedDataSource;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.datasources.SearchDataSource;
import com.symerex.client.connect.core.datasources.VodDataSource;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.connect.core.ott.OttHelper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recommendation;
import com.symerex.client.rest.data.RecommendationsResponse;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.AssetRef;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;
import com.symerex.client.util.StringUtils;

import app.playback.SwitchCallback;
import app.di.DependencyComponent;
import functions.RecordingMapper;
import playback.PlaybackSession;
import playback.PlaybackSessionFetcher;
import app.request2.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.ScalarSynchronousObservable;
import rx.internal.util.ScalarSynchronousSingle;

public final class ResponseMapper implements RecordingMapper {

  /**
   * Kinds 0 to 5 and 7 to 9 have their own branches. Kind 6 and any other value fall through to
   * the default branch, which filters shared-ref assets.
   */
  public final int kind;
  /**
   * Cast to a different type in each branch. A state that does not match the kind fails with
   * ClassCastException when call runs.
   */
  public final Object state;

  public ResponseMapper(Object obj, int kind) {
    this.kind = kind;
    this.state = obj;
  }

  @Override
  public final Object call(final Object argument1) {
    // Used for the errors in kind 0 and kind 5.
    ErrorType type = ErrorType.DATA_ERROR;
    switch (kind) {
      case 0:
        {
          AggregatorTileListResponse response = (AggregatorTileListResponse) argument1;
          Observable result;
          // A null or empty tile list becomes an error observable carrying the localized no-data
          // message, not an empty stream.
          if (StringUtils.isEmptyList(response.tiles)) {
            result = Observable.error(new SimpleException(type,
                ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.no_data_error)));
          } else {
            // Replace each tile name with its localized string, if one exists
            for (AggregatorTileListResponse.Tiles tiles : response.tiles) {
              String tileName = tiles.tile_name;
              // Example: tile name "Top Picks!" is lowercased to "top picks!", and each character
              // other than a letter or digit becomes '_', which gives the key
              // "aggregator_top_picks_".
              String key = "aggregator_" + tileName.toLowerCase().replaceAll("[^A-Za-z0-9]", "_");
              String localizedName = ((DependencyComponent) AppManager.dependencies).getStringProvider().getStringByKey(key);
              // An empty string means there is no localized entry, so the name from the server is
              // kept. The tile objects in the response are changed in place.
              if (!localizedName.isEmpty()) {
                tileName = localizedName;
              }
              tiles.tile_name = tileName;
            }
            result = Observable.from(response.tiles);
          }
          return result;
        }
      case 1:
        {
          ContentDataSource source = (CatchupDataSource) this.state;
          SearchDetailsResponse response = (SearchDetailsResponse) argument1;
          EventLogger.getInstance().logInfo("CatchupDataSource", "Got {} hits", response.hits.size());
          // More pages exist only when this page had hits and the total is greater than hits plus
          // pageIndex. For example, total 50, 20 hits and pageIndex 20 gives 50 > 40, which is
          // true. A page with 0 hits sets it false whatever the total is.
          source.hasMore = response.hits.size() > 0 && response.total > response.hits.size() + source.pageIndex;
          return Observable.from(response.hits);
        }
      case 2:
        {
          ContentDataSource source = (SearchDataSource) this.state;
          SearchResult result = (SearchResult) argument1;
          source.hasMore = result.hasMore;
          return Observable.from(result.items);
        }
      case 3:
        {
          RecentlyRecordedDataSource source = (RecentlyRecordedDataSource) this.state;
          List list = (List) argument1;
          // The flag is read from the recording cursor before the recordings in this batch are
          // resolved.
          source.hasMore = source.getRecordingCursor().hasMore();
          return RecordingManager.resolveRecordings(list);
        }
      case 4:
        {
          PagedRecommendationsDataSource source = (PagedRecommendationsDataSource) this.state;
          RecommendationsResponse response = (RecommendationsResponse) argument1;
          // next_index is kept as the start of the next request. A value of 0 or below means there
          // are no more pages.
          source.startIndex = response.next_index; source.hasMore = response.next_index > 0L;
          List<Recommendation> recommendations = response.recommendation;
          Observable result;
          if (StringUtils.isEmptyList(recommendations)) {
            // With no recommendations, the stream completes without emitting and makes no detail
            // calls.
            result = EmptyObservableHolder.instance();
          } else {
            ArrayList ids = new ArrayList<>();
            ArrayList seriesIds = new ArrayList<>();
            ArrayList otherIds = new ArrayList<>();
            // ids keeps every id in response order. Ids whose refType is "series", compared
            // without regard to case, go to seriesIds. All other ids go to otherIds.
            for (Recommendation recommendation : recommendations) {
              ids.add(recommendation.metadata_root_id);
              if ("series".equalsIgnoreCase(recommendation.refType)) {
                seriesIds.add(recommendation.metadata_root_id);
                continue;
              }
              otherIds.add(recommendation.metadata_root_id);
            }
            GuideAPI api = AppManager.sessionHelper.getGuideApi();
            Observable seriesObservable;
            // An empty group is replaced by a single emission of an empty list. zip needs every
            // source to emit once, so this still lets the other group's results through.
            if (StringUtils.isEmptyList(seriesIds)) {
              List emptyList = Collections.emptyList();
              seriesObservable = ScalarSynchronousObservable.create(emptyList);
            } else {
              seriesObservable = api.getSeriesDetailsV2(null, null, StringUtils.join(seriesIds))
                  .map(new com.symerex.client.connect.core.datasources.ResponseMapper(6));
            }
            Observable sharedRefObservable;
            if (StringUtils.isEmptyList(otherIds)) {
              List emptyList = Collections.emptyList();
              sharedRefObservable = ScalarSynchronousObservable.create(emptyList);
            } else {
              // The filter values are sent only when they are non-empty; otherwise null is passed.
              sharedRefObservable = api.getSharedRefDetails(
                      ((DependencyComponent) AppManager.dependencies).getEpgDmaManager().getRegions(),
                      null, null, StringUtils.join(otherIds),
                      StringUtils.isNotEmpty(OttHelper.getFilterValue()) ? OttHelper.getFilterValue() : null,
                      StringUtils.isNotEmpty(OttHelper.getExtraFilterValue()) ? OttHelper.getExtraFilterValue() : null,
                      null)
                  .map(new ResponseMapper2(6));
            }
            // The series and shared-ref results are paired once and combined by SwitchCallback
            // kind 8, which gets the data source and the full ordered id list. The combined result
            // is then flat-mapped by PlaybackSourceMapper kind 7.
            result = Observable.zip(seriesObservable, sharedRefObservable, new SwitchCallback(8, source, ids))
                .flatMap(new PlaybackSourceMapper(7));
          }
          return result;
        }
      case 5:
        {
          ContentDataSource source = (VodDataSource) this.state;
          SearchResult result = (SearchResult) argument1;
          // VOD results come as a single page. A result with no items becomes a DATA_ERROR error
          // and not an empty stream.
          source.hasMore = false;
          return result.items.size() > 0 ? Observable.from(result.items) : Observable.error(new SimpleException(type));
        }
      case 7:
        {
          PlaybackSession session = (PlaybackSession) argument1;
          ContentData content = session.content;
          ContentData.ContentType episodeType = ContentData.ContentType.EPISODE;
          ContentData.ContentType contentType = content.contentType;
          // Sessions that are neither episodes nor segments are returned at once as a Single.
          // Episodes and segments are looked up by series, using the content name.
          return episodeType != contentType && ContentData.ContentType.SEGMENT != contentType
              ? ScalarSynchronousSingle.create(session)
              : PlaybackSessionFetcher.resolveSeriesSession(content.name, session);
        }
      case 8:
        {
          PlaybackSession session = (PlaybackSession) this.state;
          // The same session object is changed in place and returned, so any other holders of it
          // also see the parent.
          session.parentContent = (ContentData) argument1;
          return session;
        }
      case 9:
        {
          String seasonNumber = (String) this.state;
          ContentData data = (ContentData) argument1;
          int viewType = SeriesModel.DEFAULT_FLAG;
          // A filter predicate comparing the season number without regard to case. Content with a
          // null program throws NullPointerException here.
          return seasonNumber.equalsIgnoreCase(data.program.season_number);
        }
      default:
        {
          List list = (List) this.state;
          SharedRef ref = (SharedRef) argument1;
          ArrayList<SharedRefMemberAsset> matchingAssets = new ArrayList<>();
          // When either the ref's assets or the given ref list is empty, the assets are left as
          // they are.
          if (StringUtils.isNotEmptyList(ref.assets) && StringUtils.isNotEmptyList(list)) {
            // Keep only assets whose program or VOD id matches one of the given refs
            for (SharedRefMemberAsset asset : ref.assets) {
              Iterator iterator = list.iterator();
              while (iterator.hasNext()) {
                AssetRef assetRef = (HintedAssetRef) iterator.next();
                SharedRefMemberAsset.Asset assetContent = asset.asset;
                ProgramData program = assetContent.program;
                // An asset matches a ref when its program id equals the ref id, or failing that
                // its VOD id does. An asset is added once for each ref it matches, so matching two
                // refs adds it twice. The order of ref.assets is kept.
                if (program == null || !program.id.equals(assetRef.ref_id)) {
                  VideoOnDemandData vod = assetContent.vod;
                  if (vod == null || !vod.id.equals(assetRef.ref_id)) {
                    continue;
                  }
                }
                matchingAssets.add(asset);
              }
            }
            // The ref's asset list is replaced in place before it is converted to content data.
            ref.assets = matchingAssets;
          }
          return ContentDataFactory.fromSharedRef(ref);
        }
    }
  }

}
