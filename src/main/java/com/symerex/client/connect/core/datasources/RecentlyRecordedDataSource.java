/*
 * Builds the recently recorded row from the recording database, showing at most one recording per
 * series. getRecordingsObservable creates a buffered cursor over a SeriesFilter on first use and
 * keeps it, so each call continues from where the last page ended. Each page is expanded into
 * episode recordings with series data, and hasMore mirrors the cursor.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;

import app.paging.BufferedCursor;
import app.paging.FilteringCursor;
import database.RecordingDatabase;

import java.util.HashSet;

public final class RecentlyRecordedDataSource extends BaseRecordingDataSource {

    public RecentlyRecordedDataSource() {
        super(Type.RECENTLY_RECORDED);
    }

    @Override
    public final RecordingDatabase.RecordingDatabaseQuery getIndividualRecordingSpec() {
        // The individual spec uses the recordings started before now, while the episode spec uses the
        // movies category.
        return RecordingManager.INSTANCE.queryUpcomingRecordings(pageSize);
    }

    @Override
    public final RecordingDatabase.RecordingDatabaseQuery getDalnoVikSpec() {
        // Requests twice the page size from the tv category; a pageSize of 20 asks for 40
        // recordings.
        return RecordingManager.INSTANCE.queryRecordingsByCategory(pageSize*2, "tv");
    }

    @Override
    public final RecordingDatabase.RecordingDatabaseQuery getEpisodeRecordingSpec() {
        return RecordingManager.INSTANCE.queryRecordingsByCategory(pageSize, "movies");
    }


    @Override
    public final rx.Observable<ContentData> getRecordingsObservable() {

        // The cursor persists across calls; setting it back to null would start paging again from
        // the first page with an empty seen-series set.
        if (this.recordingCursor == null) {
            // Filter series recordings:
            this.recordingCursor = new BufferedCursor<>(new SeriesFilter(pageSize), pageSize);
        }

        return rx.Observable.fromCallable(new RecordingNextCallable(this, 1))
                .flatMap(recordings -> {
                    hasMore = recordingCursor.hasMore();
                    return (rx.Observable<ContentData>) (rx.Observable) RecordingManager.INSTANCE.fetchEpisodeRecordingsWithSeriesData(recordings);
                });
    }


    // Inner class to "skip" multiple recordings of the same series.
    public final class SeriesFilter extends FilteringCursor<Recording> {

        public final HashSet<String> seenSeries;

        public SeriesFilter(int pageSize) {
            // Each underlying fetch reads twice the page size of tv recordings, while the filtered
            // cursor still delivers pages of pageSize.
            super(RecordingManager.INSTANCE.queryRecordingsByCategory(pageSize*2, "tv"), pageSize);
            this.seenSeries = new HashSet<>();

        }

        @Override
        public final boolean matches(Recording recording) {
            // HashSet.add returns false for a series_id already seen, so only the first recording
            // of each series passes. The set lives as long as the cursor, so a series shown on an
            // earlier page is not repeated later; a null series_id passes once.
            return seenSeries.add(recording.series_id);
        }

        // No conversion, just some filtering.
    }

}
