/*
 * Models a series as playable content, and its load method fills this item's state by running five
 * independent lookups at once on the io scheduler. The five lookups are the series itself when it
 * is missing, the episode to resume, the channels the series records on, the recorded episodes and
 * a next-airing episode. Results are written into this item's fields, or passed to callback
 * objects built with this item, from background threads. Equality and hashing look only at the
 * series content and the upcoming and previous episodes.
 */
package com.symerex.client.connect.core.models;


import app.callbacks.ListenerAdapter;
import app.content.PlaybackContent;
import app.di.DependencyComponent;
import app.playback.ContentLoader;
import com.symerex.client.connect.core.log.EventLogger;
import app.playback.SwitchedCallback;
import com.symerex.client.util.TimeUtils;
import recents.RecentsModel;

import com.symerex.client.connect.core.epg.EpgChannel;

import com.symerex.client.auth.DispatchRunnable;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.DispatchingCallback;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsFactory;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.internal.operators.maybe.MaybeOnErrorNext;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeSwitchIfEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableConcatMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import java.util.Objects;

public final class DalnoVikItem extends SeriesEpisodes2 implements PlaybackContent {
    public static final int DEFAULT_FLAG = 0;

    public final String seriesId2;

    public final RecentsModel recordingCache;

    public ContentData upcomingEpisode;

    public ContentData previousEpisode;

    public ContentData selectedEpisode;

    public final DalnoVikOptionsFactory optionsFactory;
    public boolean flagged = false;

    /**
     * Both constructors read AppManager.dependencies and cast it to DependencyComponent, so it
     * must be set before either one runs; this one takes the region as given.
     */
    public DalnoVikItem(String seriesId, String seriesId2, String region) {
        super(seriesId, region);
        this.optionsFactory = new DalnoVikOptionsFactory(AppManager.dependencies);
        this.seriesId2 = seriesId2;
        this.recordingCache = ((DependencyComponent) AppManager.dependencies).getRecentsModel();
    }

    /**
     * This one asks the profile manager for the user's sorted region instead of taking one.
     */
    public DalnoVikItem(ContentData content, String seriesId2) {
        super(content, ((DependencyComponent) AppManager.dependencies).getProfileManager().getSortedUserRegion());
        this.seriesId2 = seriesId2;
        optionsFactory = new DalnoVikOptionsFactory(AppManager.dependencies);
        recordingCache = ((DependencyComponent) AppManager.dependencies).getRecentsModel();
    }


    /**
     * Returns seriesContent as it stands; when that field is null, the first step of load fetches
     * the series and fills it.
     */
    @Override
    public final ContentData getContent() {
        return seriesContent;
    }

    @Override
    public final ContentData getAlternateContent() {
        return null;
    }

    /**
     * Reports unavailable whatever has been loaded.
     */
    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final rx.Completable load() {
        // One slot per lookup; mergeArray subscribes to all five together and completes once every
        // one has completed.
        io.reactivex.rxjava3.core.CompletableSource[] completableSources = new io.reactivex.rxjava3.core.CompletableSource[5];
        ContentData series = this.seriesContent;
        String seriesId = this.seriesId;

        // 1: series content, unless already set
        io.reactivex.rxjava3.core.Completable seriesSource;
        // Only this step keeps its errors: it has no onErrorComplete, so a failed series fetch
        // fails the merged Completable, which then disposes the steps still running.
        if (series == null) {
            io.reactivex.rxjava3.core.Single seriesSingle = SeriesEpisodes2.fetchSeries(seriesId).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
            io.reactivex.rxjava3.core.Single seriesHandled = seriesSingle.doOnSuccess(s -> seriesContent = (ContentData) s);
            seriesSource = io.reactivex.rxjava3.core.Completable.fromSingle(seriesHandled);
        } else {
            seriesSource = io.reactivex.rxjava3.core.Completable.complete();
        }
        completableSources[0] = seriesSource;

        // 2
        io.reactivex.rxjava3.core.Single<SeriesEpisodes> seriesDetails = fetchSeriesShallow(true);
        SwitchedCallback detailsMapper = new SwitchedCallback(1);
        io.reactivex.rxjava3.core.Single detailsMapped = seriesDetails.doOnSubscribe(detailsMapper);
        // The resume choice is stored in selectedEpisode from an io thread; a failed fetch leaves
        // that field as it was.
        io.reactivex.rxjava3.functions.Consumer<SeriesEpisodes> onDetails = episodes -> selectedEpisode = findEpisodeToResume(this, episodes);
        Single detailsHandled = detailsMapped.doOnSuccess(onDetails);
        io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io();
        io.reactivex.rxjava3.core.Single detailsOnScheduler = detailsHandled.subscribeOn(scheduler);
        io.reactivex.rxjava3.core.Completable detailsCompletable = io.reactivex.rxjava3.core.Completable.fromSingle(detailsOnScheduler);
        // DispatchRunnable sits after onErrorComplete, so it runs whether the details fetch
        // succeeded or failed.
        completableSources[1] = io.reactivex.rxjava3.core.Completable.wrap(detailsCompletable).onErrorComplete()
                .doOnComplete(new DispatchRunnable(this, 2));

        // 3
        io.reactivex.rxjava3.core.Observable options = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(optionsFactory.loadActiveChannelsForSeries(seriesId, true)).subscribeOn(scheduler);
        // The ids of the purchased channels the series records on, comma-joined (empty: none).
        io.reactivex.rxjava3.core.Single firstOption = options.map(channel -> ((EpgChannel) channel).channelId).toList().map(ids -> String.join(",", (java.util.List<String>) ids));
        // An empty channel list still succeeds with an empty string, so ResultHandler runs in that
        // case too; errors reach CallbackDispatcher first and are then swallowed.
        ResultHandler onOptions = new ResultHandler(this, 1);
        io.reactivex.rxjava3.core.Single optionsHandled = firstOption.doOnSuccess(onOptions);
        CallbackDispatcher optionsDispatcher = new CallbackDispatcher(3);
        io.reactivex.rxjava3.core.Single optionsGuarded = optionsHandled.doOnError(optionsDispatcher);
        io.reactivex.rxjava3.core.Completable optionsCompletable = io.reactivex.rxjava3.core.Completable.fromSingle(optionsGuarded);
        completableSources[2] = io.reactivex.rxjava3.core.Completable.wrap(optionsCompletable).onErrorComplete();

        // 4
        io.reactivex.rxjava3.core.Single recorded = fetchRecordedEpisodes(true).subscribeOn(scheduler);
        CallbackDispatcher recordedDispatcher = new CallbackDispatcher(4);
        io.reactivex.rxjava3.core.Single recordedMapped = recorded.doOnSubscribe(recordedDispatcher);
        ListenerAdapter onRecorded = new ListenerAdapter(this, 3);
        io.reactivex.rxjava3.core.Single recordedHandled = recordedMapped.doOnSuccess(onRecorded);
        // The failure is logged and then swallowed, so a missing list of recorded episodes never
        // fails load.
        io.reactivex.rxjava3.functions.Consumer<Throwable> recordedResultHandler = e -> EventLogger.getInstance().logError("p", "Failed to load latest available episode: " + e);
        io.reactivex.rxjava3.core.Single recordedGuarded = recordedHandled.doOnError(recordedResultHandler);
        io.reactivex.rxjava3.core.Completable recordedCompletable = io.reactivex.rxjava3.core.Completable.fromSingle(recordedGuarded);
        completableSources[3] = io.reactivex.rxjava3.core.Completable.wrap(recordedCompletable).onErrorComplete();

        // 5: falls back to the earliest upcoming episode when nothing else is found
        ContentLoader firstLoader = new ContentLoader(this, 1);
        // defer postpones building the first candidate source until the chain is subscribed.
        io.reactivex.rxjava3.core.Observable firstDeferred = io.reactivex.rxjava3.core.Observable.defer((io.reactivex.rxjava3.functions.Supplier) firstLoader);
        // Then the upcoming episodes of the series' seasons.
        io.reactivex.rxjava3.functions.Supplier<io.reactivex.rxjava3.core.Observable<ContentData>> secondLoader = () -> fetchSeriesShallow(false).flattenAsObservable(episodes -> episodes.upcomingEpisodes);
        // concat exhausts the first source before it subscribes to the upcoming-episodes fetch, so
        // an error in the first source skips the second one too and goes straight to the fallback.
        io.reactivex.rxjava3.core.Observable candidates = io.reactivex.rxjava3.core.Observable.concat(firstDeferred, io.reactivex.rxjava3.core.Observable.defer(secondLoader));
        // Only an episode that has not ended yet qualifies.
        io.reactivex.rxjava3.functions.Predicate predicate = episode -> ((ContentData) episode).program != null && ((ContentData) episode).program.end_time > TimeUtils.currentTime();
        // firstElement takes the first qualifying episode in concat order; for example, at current
        // time 900, episodes ending at 800 and then 1000 yield the second one.
        io.reactivex.rxjava3.core.Maybe firstMatch = candidates.filter(predicate).firstElement();
        // A failed lookup counts as no match, so the earliest upcoming episode is tried next.
        io.reactivex.rxjava3.core.Maybe guardedMatch = firstMatch.onErrorResumeNext(e -> io.reactivex.rxjava3.core.Maybe.empty());
        // The source field is passed as the channel filter; this search runs only if the lookups
        // above yield nothing.
        EarliestEpisodeSupplier earliestSupplier = new EarliestEpisodeSupplier(source, seriesId);
        io.reactivex.rxjava3.core.Observable earliestDeferred = io.reactivex.rxjava3.core.Observable.defer(earliestSupplier);
        io.reactivex.rxjava3.core.Maybe earliest = earliestDeferred.firstElement();
        MaybeSwitchIfEmpty withFallback = new MaybeSwitchIfEmpty<>(guardedMatch, earliest);
        // DispatchingCallback maps the chosen episode; any error from it or from the fallback is
        // swallowed.
        DispatchingCallback onEpisode = new DispatchingCallback(this, 0);
        io.reactivex.rxjava3.core.Maybe episodeHandled = withFallback.map(onEpisode);
        io.reactivex.rxjava3.core.Completable episodeCompletable = io.reactivex.rxjava3.core.Completable.fromMaybe(episodeHandled);
        completableSources[4] = io.reactivex.rxjava3.core.Completable.wrap(episodeCompletable).onErrorComplete().subscribeOn(scheduler);

        // The merged RxJava 3 Completable is converted to the v1 type this method returns; nothing
        // runs until that result is subscribed.
        return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV1Completable(io.reactivex.rxjava3.core.Completable.mergeArray(completableSources));
    }

    /**
     * The episode to resume: the playable episode the profile watched last and has not finished,
     * else the first playable one (null when the series has none).
     */
    public static ContentData findEpisodeToResume(DalnoVikItem item, SeriesEpisodes episodes) {
        ContentData resume = null;
        // Starting at -1 lets any creation_time of zero or more win the first comparison.
        long lastWatched = -1L;
        // Example: for episodes A, B and C with recents A incomplete at 100, B completed at 200
        // and C incomplete at 150, the result is C; only a strictly greater time wins, so a tie
        // keeps the earlier episode.
        for (ContentData episode : episodes.playableEpisodes) {
            app.personalization.RecentItem recent = item.recordingCache.getItem(episode.id);
            if (recent != null && !recent.listItem.completed && recent.listItem.creation_time > lastWatched) {
                lastWatched = recent.listItem.creation_time;
                resume = episode;
            }
        }
        if (resume == null && !episodes.playableEpisodes.isEmpty()) {
            resume = episodes.playableEpisodes.get(0);
        }
        return resume;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(seriesContent, upcomingEpisode, previousEpisode);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj != null) {
            Class cls = obj.getClass();
            // Requires exactly this class rather than any assignable type.
            if (DalnoVikItem.class == cls) {
                DalnoVikItem dalnoVikItem = (DalnoVikItem) obj;
                return Objects.equals(this.seriesContent, dalnoVikItem.seriesContent)
                        && Objects.equals(this.upcomingEpisode, dalnoVikItem.upcomingEpisode)
                        && Objects.equals(this.previousEpisode, dalnoVikItem.previousEpisode);
            }
        }
        return false;
    }
}
