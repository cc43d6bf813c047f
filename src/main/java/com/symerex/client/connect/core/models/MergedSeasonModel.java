/*
 * Shows one season built from two sources for the same series: a SeasonModel for feed episodes and
 * a SeriesModel backed by the recording manager. load runs both loads at once and runs a deferred
 * task when both finish. observeSeason and observeAllEpisodes zip the two sources, each falling
 * back to an empty SeriesEpisodes on error, and pass the pair to mergeSeasons. mergeSeasons
 * removes duplicate playable episodes, sorts them, and keeps only the upcoming feed episodes that
 * are not already playable.
 */
package com.symerex.client.connect.core.models;



import sorting2.DefaultComparator;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.DeferredActionTask;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import sections.ContentLoadable;
import app.tiles2.SeasonSummary;

/**
 * Combines the episodes of a series season with its recorded episodes.
 */
public final class MergedSeasonModel implements ContentLoadable, SeriesDataSource {

    public final SeasonModel seasonModel;
    public final SeriesModel recordingModel;
    /**
     * Read by getSeasons and getFirstSeasonName as SeasonSummary items; it starts empty.
     */
    public final ArrayList episodes;

    public MergedSeasonModel(String seriesId, String seasonNumber, boolean includeAll) {
        seasonModel = new SeasonModel(seriesId, seasonNumber, includeAll);
        recordingModel = new SeriesModel(seriesId, RecordingManager.INSTANCE, RecordingUtils.INSTANCE);
        episodes = new ArrayList<>();
    }

    @Override
    public final rx.Completable load() {
        // merge subscribes to both loads together and completes only when both complete; an error
        // in either fails the whole load, and the completion task then does not run.
        return rx.Completable.merge(seasonModel.load(), recordingModel.load())
                .doOnCompleted(new DeferredActionTask(this, 6));
    }

    @Override
    public final rx.Single<SeriesEpisodes> observeSeason(String seriesId) {
        // An error in either source becomes an empty SeriesEpisodes, so zip still emits and the
        // merge works with whatever the other source returned.
        rx.Single feeds = seasonModel.observeSeason(seriesId)
                .onErrorResumeNext(rx.internal.util.ScalarSynchronousSingle.create(new SeriesEpisodes(new ArrayList())));
        rx.Single recordings = recordingModel.observeSeason(seriesId)
                .onErrorResumeNext(rx.internal.util.ScalarSynchronousSingle.create(new SeriesEpisodes(new ArrayList())));

        return rx.Single.zip(feeds, recordings, (Object a, Object b) -> mergeSeasons(this, (SeriesEpisodes) a, (SeriesEpisodes) b));
    }

    @Override
    public final List<SeasonSummary> getSeasons() {
        return episodes;
    }

    @Override
    public final String getFirstSeasonName() {
        // Returns an empty string, not null, when there are no seasons, unlike
        // SeasonModel.getFirstSeasonName.
        return episodes.isEmpty() ? "" : ((SeasonSummary) episodes.get(0)).getName();
    }

    @Override
    public final rx.Single<SeriesEpisodes> observeAllEpisodes() {
        rx.Single feeds = seasonModel.observeAllEpisodes()
                .onErrorResumeNext(rx.internal.util.ScalarSynchronousSingle.create(new SeriesEpisodes(new ArrayList())));
        rx.Single recordings = recordingModel.observeAllEpisodes()
                .onErrorResumeNext(rx.internal.util.ScalarSynchronousSingle.create(new SeriesEpisodes(new ArrayList())));
        return rx.Single.zip(feeds, recordings, (Object a, Object b) -> mergeSeasons(this, (SeriesEpisodes) a, (SeriesEpisodes) b));
    }

    /**
     * Feed episodes are added before recordings, so when a feed item and a recording share a key,
     * the feed's copy is kept.
     */
    public static SeriesEpisodes mergeSeasons(MergedSeasonModel owner, SeriesEpisodes resource, SeriesEpisodes resource2) {
        ArrayList<ContentData> seasons = new ArrayList<>();
        seasons.addAll(resource.playableEpisodes);
        seasons.addAll(resource2.playableEpisodes);

        ArrayList<ContentData> uniqueEpisodes = new ArrayList<ContentData>();
        HashSet<String> seenShared = new HashSet<String>(), seenNonShared = new HashSet<String>();

        for (ContentData c : seasons) {
            String sharedRefId = c.getSharedRefId();
            Recording recording = c.recording;
            String nonSharedRefId;
            // A recording is keyed by its program_id rather than its own id, so with no shared ref
            // id, a feed item whose id equals that program_id counts as the same episode.
            if (recording != null) {
                nonSharedRefId = recording.program_id;
            } else {
                nonSharedRefId = c.id;
            }

            // A non-empty shared ref id alone decides uniqueness. Only items without one fall back
            // to the other key, and they are dropped when that key is empty too. For example, two
            // items with shared id "s1" keep only the first. The two key sets are separate, so an
            // item with a shared id never blocks an item that lacks one.
            if (StringUtils.isNotEmpty(sharedRefId)) {
                if (!seenShared.contains(sharedRefId)) {
                    seenShared.add(sharedRefId);
                    uniqueEpisodes.add(c);
                }
            } else {
                if (StringUtils.isNotEmpty(nonSharedRefId) && !seenNonShared.contains(nonSharedRefId)) {
                    seenNonShared.add(nonSharedRefId);
                    uniqueEpisodes.add(c);
                }
            }

        }

        // The kept episodes are put in DefaultComparator order before the upcoming list is checked
        // against them.
        Collections.sort(uniqueEpisodes, new DefaultComparator());

        ArrayList<ContentData> upcomingEpisodes = new ArrayList<ContentData>();
        HashSet<String> seenNonShared2 = new HashSet<String>();
        HashSet<String> seenShared2 = new HashSet<String>();

        // The ids and non-empty shared ref ids of the kept episodes form the sets that upcoming
        // entries are checked against.
        if (StringUtils.isNotEmptyList(uniqueEpisodes)) {
            for (ContentData c : uniqueEpisodes) {
                seenNonShared2.add(c.id);
                if (StringUtils.isNotEmpty(c.getSharedRefId())) {
                    seenShared2.add(c.getSharedRefId());
                }
            }
        }

        // Only the feed's upcoming list is used. An upcoming item is dropped if its id or its
        // shared ref id matches a kept playable episode; an empty shared ref id never matches,
        // because only non-empty ones were collected.
        for (ContentData up : resource.upcomingEpisodes) {
            if (!seenNonShared2.contains(up.id) && !seenShared2.contains(up.getSharedRefId())) {
                upcomingEpisodes.add(up);
            }
        }

        // Upcoming episodes get the same DefaultComparator order as the playable ones.
        Collections.sort(upcomingEpisodes, new DefaultComparator());

        return new SeriesEpisodes(uniqueEpisodes, upcomingEpisodes);
    }
}
