/*
 * Holds one series' completed recordings as a flat episode list and a map keyed by season.
 * RecordingTask kind 0 fills both during load, after emptying them. Season views read the map when
 * loaded is true; otherwise observeSeason pulls the recordings through LocationTask and keeps
 * those whose season number matches. observeAllEpisodes runs load first when loaded is false.
 * Results are turned into SeriesEpisodes by ResponseMapper variants.
 */
package com.symerex.client.connect.core.models;

import sorting2.DefaultComparator;
import sorting2.SortByIndexComparator;
import app.tiles2.SeasonSummary;
import sections.ContentLoadable;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.location.LocationTask;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;


/**
 * Manages a set of seasons for a Series.
 */
public final class SeriesModel implements ContentLoadable, SeriesDataSource {
    public static final int DEFAULT_FLAG = 0;

    public final String seriesId;

    public final RecordingManager recordingManager;

    public final RecordingUtils recordingUtils;

    /**
     * Chooses between the map already held and a fresh fetch in observeSeason and
     * observeAllEpisodes.
     */
    public boolean loaded = false;

    /**
     * Maps each season name to its raw episode list; callers get sorted copies through
     * getEpisodesForSeason.
     */
    public HashMap seasons;

    public ArrayList episodes;

    public SeriesModel(String seriesId, RecordingManager recordingManager, RecordingUtils recordingUtils) {
        this.seriesId = seriesId;
        this.recordingManager = recordingManager;
        this.recordingUtils = recordingUtils;
        this.seasons = new HashMap<>();
        this.episodes = new ArrayList<>();
    }

    @Override
    public final rx.Completable load() {
        // Because of defer, every subscription runs RecordingTask again, which clears and refills
        // seasons and episodes.
        return rx.Completable.defer(new RecordingTask(this, 0));
    }

    @Override
    public final rx.Single<SeriesEpisodes> observeSeason(String s) {
        // When loaded, the sorted copy for season s is wrapped as a ready value; otherwise
        // recordings are fetched, kept only when their season number equals s, and collected into
        // a list. Both paths end in ResponseMapper2(12).
        return (loaded ? rx.internal.util.ScalarSynchronousSingle.create(getEpisodesForSeason(s)) : rx.Observable.defer((rx.functions.Func0) new LocationTask(this, 1)).filter(createProgramFilterFunction(s)).toList().toSingle()).map(new ResponseMapper2(12));
    }

    @Override
    public final List<SeasonSummary> getSeasons() {
        List<SeasonSummary> seasons = new ArrayList<>();
        // Seasons whose list is missing or empty are left out; the episode count comes from a
        // second sorted copy of the same list.
        for (final String season : (Set<String>) this.seasons.keySet())
            if (StringUtils.isNotEmpty(getEpisodesForSeason(season)))
                seasons.add(new SeasonSummary(season, getEpisodesForSeason(season).size(), true));
        return seasons;
    }

    @Override
    public final String getFirstSeasonName() {
        List<SeasonSummary> seasons = getSeasons();
        Collections.sort(seasons, new SortByIndexComparator(0));
        // With no non-empty season, the result is the empty string.
        return StringUtils.isNotEmpty(seasons) ? seasons.get(0).getName() : "";
    }

    @Override
    public final rx.Single<SeriesEpisodes> observeAllEpisodes() {
        // fromCallable reads the episodes field at subscription time, so after load it sees the
        // list that RecordingTask put there, not the one present when this method ran.
        rx.Single allEpisodes = rx.Single.fromCallable(() -> episodes);
        return (!loaded ? load().andThen(allEpisodes) : allEpisodes)
                .map(new com.symerex.client.connect.core.datasources.ResponseMapper(16));
    }

    public final ArrayList getEpisodesForSeason(String season) {
        ArrayList episodes = new ArrayList<>();
        // A missing or empty season gives a new empty list; only the copy is sorted, never the
        // map's own list.
        if (StringUtils.hasItems((List) seasons.get(season))) {
            episodes.addAll((Collection) seasons.get(season));
            Collections.sort(episodes, new DefaultComparator());
        }
        return episodes;
    }

    /** The series' recordings as content, one by one: observeSeason's source before the model is loaded. */
    @SuppressWarnings("unchecked")
    public final rx.functions.Func0<rx.Observable<ContentData>> createFetchActionsCallback() {
        return (rx.functions.Func0) new LocationTask(this, 1);
    }

    /** Keeps the programs of one season, as observeSeason filters them. */
    public final rx.functions.Func1<ContentData, Boolean> createProgramFilterFunction(String seasonNumber) {
        // seasonNumber must be non-null; content whose season number differs, or is null, is
        // dropped.
        return content -> seasonNumber.equals(ContentDataUtils.getSeasonNumber(content));
    }

    @Override
    public final String toString() {
        StringBuilder seasons = new StringBuilder();
        // Example: seasons 1 and 2 give "Seasons: S:1S:2", in the HashMap's iteration order.
        for (final String season : (Set<String>) this.seasons.keySet())
            seasons.append("S:").append(season);
        return ("Seasons: ").concat(seasons.toString());
    }
}
