/*
 * Builds the detail stream for one ContentData. fetch first runs recordingCompletable, then a
 * deferred loader, then sorts the emitted ContentIndexPair items by index before the later mapping
 * steps. recordingCompletable does work only when recordings are enabled and the content's name is
 * a recorded series; otherwise it completes at once.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.ObservableMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.location.DispatchRunnable;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentRefResolver;

import app.epg.loader.LoaderTask;

public final class ContentDetailModel extends BaseContentModel {
    public final ContentData content;

    public ContentDetailModel(ContentData content) {
        this.content = content;
    }

    @Override
    public final rx.Observable<ContentData> fetch() {
        // andThen subscribes to contentIndex only after this completes, so the recording step
        // always finishes before loading starts.
        rx.Completable recording = recordingCompletable(content.getSharedRefId(), content.name);
        // defer creates the loader's observable only when subscribed, so each subscription to
        // fetch's result starts a new load.
        rx.Observable contentIndex = rx.Observable.defer((rx.functions.Func0) new LoaderTask(this, 1));
        // toSortedList waits for the whole upstream to complete, so the steps after it see one
        // list sorted by index; pairs with indices 2, 0, 1 come out as 0, 1, 2.
        return recording.andThen(contentIndex)
                .distinct(new ResponseMapper(13))
                .map(new ResponseMapper2(10))
                .filter(new ContentMapper(8))
                .toSortedList((a, b) -> Integer.compare(((ContentIndexPair) a).index, ((ContentIndexPair) b).index))
                .flatMap(new ResponseMapper(14))
                .map(new ResponseMapper2(11))
                .doOnNext(new ResultHandler(this, 7))
                .doOnCompleted(new DispatchRunnable(this, 1));
    }

    /**
     * Both checks must pass before the shared ref lookup runs, and onErrorComplete turns any
     * failure in it into completion, so fetch goes on to the content load even when it fails.
     */
    public static rx.Completable recordingCompletable(String sharedRefId, String name) {
        rx.Completable empty;
        if (FeatureFlags.getEnableRecordings()
                && RecordingUtils.INSTANCE.isSeriesRecorded(name)) {
            empty = ContentRefResolver.getSharedRefById(sharedRefId)
                    .toSingle()
                    .map(new ResponseMapper(15))
                    .flatMapCompletable((rx.functions.Func1) new ObservableMapper(RecordingManager.INSTANCE, 12))
                    .onErrorComplete();
        } else {
            // Completes at once, so fetch goes straight to the content load.
            empty = rx.Completable.complete();
        }
        return empty;
    }

    /**
     * Pairs a content item with its index.
     */
    public static final class ContentIndexPair {
        public final ContentData content;
        public final int index;

        public ContentIndexPair(int index, ContentData content) {
            this.content = content;
            this.index = index;
        }
    }
}
