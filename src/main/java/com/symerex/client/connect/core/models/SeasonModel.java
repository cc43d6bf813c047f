/*
 * Loads what one series offers through two kinds of search. load runs an upcoming-seasons search
 * and an in-feed search together and rebuilds the episodes list of SeasonSummary items, feed
 * seasons first. loadEpisodes, used by observeSeason, observeAllEpisodes and fetchEpisodes, zips a
 * paged episode fetch on the io scheduler with a second deferred task into SeriesEpisodes. The
 * paged fetch gets its source and request from createEpisodeSource and reads them through
 * fetchAllPages, which filters each page through the DMA manager using the shared seenEpisodes
 * set.
 */
package com.symerex.client.connect.core.models;


import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.di.DependencyComponent;
import sections.ContentLoadable;
import app.rx.subscriber.ObservableUtils;
import rx.schedulers.Schedulers;
import app.tiles2.SeasonSummary;

/**
 * Loads the seasons and episodes of a series.
 */
public final class SeasonModel implements ContentLoadable, SeriesDataSource {
    /**
     * Each call builds a fresh request, so load can give each search its own timeslice and range.
     * start_time is TimeUtils.currentTimeSeconds(5) minus 604800; for example, 1000000 gives
     * "395200".
     */
    public static SearchRequest buildSeasonRequest(String seriesId, String seasonId) {
        SearchRequest request = new SearchRequest();
        request.addRefType(SearchRequest.RefType.VOD);
        request.addRefType(SearchRequest.RefType.PROGRAM);

        request.addParam("series_id", seriesId, false);
        request.addParam("facets",
                  "season_number", false);
        int timeslice = 5;
        long start = TimeUtils.currentTimeSeconds(timeslice) - 604800L; // 7 days
        String startTime = String.valueOf(start);
        request.addParam("start_time", startTime, false);
        request.fullResult = true;
        request.setSeasonId(seasonId);
        return request;
    }

    public final String seriesId;
    public final String seasonNumber;
    public final boolean includeAll;
    // Passed to the DMA filter while collecting episode pages.
    public final ConcurrentHashMap<String, Boolean> seenEpisodes = new ConcurrentHashMap<>();
    /**
     * Holds SeasonSummary items filled by load; getSeasons returns this same list, so a later load
     * changes what earlier callers hold.
     */
    public final ArrayList episodes;

    public SeasonModel(String seriesId, String seasonNumber) {
        this(seriesId, seasonNumber, false);
    }

    public SeasonModel(String seriesId, String seasonNumber, boolean includeAll) {
        this.seriesId = seriesId;
        this.seasonNumber = seasonNumber;
        this.includeAll = includeAll;
        episodes = new ArrayList<>();
    }

    @Override
    public final rx.Completable load() {
        // An empty seriesId throws as soon as load is called, before any Completable exists, so
        // callers get an exception rather than an onError.
        if (StringUtils.isEmpty(seriesId)) {
            throw new IllegalArgumentException(
                    "Do not load season data for empty Series Id");
        } else {
            SearchRequest upcomingSearch = buildSeasonRequest(seriesId, seasonNumber);
            // The upcoming search uses a 1209600 timeslice, twice the in-feed one, with range 0 to
            // 0.
            upcomingSearch.addParam("timeslice", String.valueOf(1209600), false);
            upcomingSearch.setRange(0, 0);
            rx.Single upcomingRequest =
                    AppManager.services.getContentRepository()
                            .searchDetails(upcomingSearch)
                            .toSingle()
                            .map(new ContentMapper(7));

            SearchRequest inFeedRequest = buildSeasonRequest(seriesId, seasonNumber);
            // The in-feed search sorts by episode number, air date and availability time, all
            // descending, and adds a timezone only when the timezone filter is supported.
            inFeedRequest.addParam("timeslice", String.valueOf(604800), false);
            inFeedRequest.addParam("sort_by", "episode_number,original_air_date,availability_time", false);
            inFeedRequest.addParam("sort_direction", "desc,desc,desc", false);
            inFeedRequest.setRange(0, 1);
            if (ContentUtils.supportsTimezoneFilter()) {
                inFeedRequest.addParam("timezone", TimeUtils.getTimezoneName(), false);
            }

            rx.Single inFeedSearch = AppManager.services.getContentRepository()
                    .searchDetails(inFeedRequest).toSingle().map(new PlaybackSourceMapper(12));
            // zip waits for both searches, then clears and refills the shared episodes list;
            // toCompletable drops the value, so callers read the result through getSeasons.
            return rx.Single.zip(upcomingRequest, inFeedSearch, (Object upcoming, Object inFeed) -> {
                // Seasons with playable episodes come first; upcoming-only seasons follow.
                episodes.clear();
                episodes.addAll((List) inFeed);
                for (Object season : (List) upcoming) {
                    // getSeasons is the list being filled, so an upcoming season is also skipped
                    // when an earlier upcoming entry had the same name: feed [S2, S1] with
                    // upcoming [S3, S1, S3] gives [S2, S1, S3].
                    if (getSeasons().stream().noneMatch(s -> s.getName().equals(((SeasonSummary) season).getName()))) {
                        episodes.add(season);
                    }
                }
                return episodes;
            }).toCompletable();
        }
    }

    @Override
    public final rx.Single<SeriesEpisodes> observeSeason(String seriesId) {
        // The argument, not the seriesId field, becomes the fallback, which createEpisodeSource
        // sends as season_number when it is non-empty; series_id always comes from the field.
        return loadEpisodes(seriesId, seasonNumber);
    }

    @Override
    public final List<SeasonSummary> getSeasons() {
        return episodes;
    }

    @Override
    public final String getFirstSeasonName() {
        // Returns null when there are no seasons, where MergedSeasonModel returns an empty string.
        if (StringUtils.isEmptyList(episodes)) {
            return null;
        } else {
            SeasonSummary s = (SeasonSummary) episodes.get(0);
            return s.getName();
        }
    }

    @Override
    public final rx.Single<SeriesEpisodes> observeAllEpisodes() {
        // An empty fallback leaves season_number out of the episode request, so only the season id
        // narrows it.
        return loadEpisodes("", seasonNumber);
    }

    /**
     * The pair holds the source as value and the request as extra, which is how fetchAllPages and
     * EpisodeFetchTask read them back.
     */
    public final androidx.media3.exoplayer.hls.KindValuePair createEpisodeSource(
            String fallback, String seasonId) {
        ContentDataSource source =
                ContentDataSourceFactory.createSource(ContentDataSource.Type.EPISODE);

        SearchRequest request = new SearchRequest();
        request.addParam("series_id", seriesId, false);
        request.fullResult = true;
        request.episodesOnly = true;
        request.setSort("episode_number,original_air_date,availability_time",
                "desc,desc,desc");
        request.addParam("timeslice", String.valueOf(604800), false);
        request.setSeasonId(seasonId);
        if (StringUtils.isNotEmpty(fallback)) {
            request.addParam("season_number", fallback, false);
        }
        return new androidx.media3.exoplayer.hls.KindValuePair(6, source, request);
    }

    /**
     * Fetches all the unseen episodes of a series season and returns them in a
     * single list.
     *
     * @param pair the source and request used to make the looping request.
     * @return the list of all fetched episodes or null if no source was
     * available in the pair.
     */
    public final ArrayList<ContentData> fetchAllPages(
            androidx.media3.exoplayer.hls.KindValuePair pair) {
        // A pair without a source gives null rather than an empty list.
        ContentDataSource source = (ContentDataSource) pair.value;
        if (source == null) {
            return null;
        }

        // The same request object is passed on every pass, so paging depends on the source's own
        // state, and isHasMore decides whether to load again.
        source.setPageSize(100);

        ArrayList<ContentData> allData = new ArrayList<>();
        final EpgDmaManager epgDmaManager = ((DependencyComponent) AppManager.dependencies).getEpgDmaManager();
        // The do-while always loads at least one page, and awaitFirst blocks the calling thread
        // for each page until all are in; loadEpisodes subscribes this work on the io scheduler.
        do {
            // Each page is the source's first emission collected into a list. The filter receives
            // seenEpisodes.keySet(Boolean.TRUE), a live view whose add stores TRUE in the map.
            for (ContentData content : (List<ContentData>) ObservableUtils.awaitFirst(
                    ((ContentDataSource) pair.value).load(pair.extra)
                            .toList()
                            .take(1)
                            .single())) {
                // seenEpisodes is kept across pages and a load's two searches, so an episode accepted once can be
                // filtered out when seen again.
                if (epgDmaManager.accept(content, seenEpisodes.keySet(Boolean.TRUE))) {
                    allData.add(content);
                }
            }
        } while (((ContentDataSource) pair.value).isHasMore());
        // Episodes come back in page order, minus any the DMA manager rejected.
        return allData;
    }

    /** The playable episodes of one season: the post-roll looks for the next episode among them. */
    public final rx.Single<List<ContentData>> fetchEpisodes(String seasonNumber) {
        // The season number is used both as the fallback, sent as season_number, and as the season
        // id.
        return loadEpisodes(seasonNumber, seasonNumber).map(e -> e.playableEpisodes);
    }

    public final rx.Single<SeriesEpisodes> loadEpisodes(String fallback, String season) {
        // Each load starts with nothing seen, so a season chosen again lists its episodes again.
        seenEpisodes.clear();
        // seenEpisodes is cleared when loadEpisodes is called, not when the returned Single is
        // subscribed, so subscribing twice to one Single reuses a set that is no longer empty.
        // Only the first Single is moved to the io scheduler, and zip fails if either one fails,
        // because there is no fallback here.
        return rx.Single.zip(
                rx.Single.defer(new EpisodeFetchTask(this, fallback, season)).subscribeOn(Schedulers.io()),
                rx.Single.defer((java.util.concurrent.Callable) new BackgroundTask(this, fallback, season, 0)),
                (Object playable, Object upcoming) -> new SeriesEpisodes((List<ContentData>) playable, (List<ContentData>) upcoming)
        ).doOnSuccess(new ActionHandler(this, 6));
    }
}
