/*
 * Loads the details of a series or of a single episode in the background and hands the results to
 * an EpisodeListView on the Android main thread. Both view and request must be assigned before any
 * load method runs, since each one reads them straight away. loadEpisodes picks its first load
 * from request.contentType and stores the loaded model back on the request, so later stages can
 * read it. loadSeason and onEpisodeSelected start their own loads that do not touch subscription.
 * dispose() acts only on the subscription field.
 */
package app.details.episodes;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.DispatchingCallback;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgActionDispatcher;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.SeriesEpisodes;
import com.symerex.client.connect.core.models.DalnoVikItem;
import com.symerex.client.connect.mobile.recordings.RecordingTabSelector;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleObserver;

import app.flags.FeatureFlags2;
import app.helpers.ConfigDecryptor;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import rx.schedulers.Schedulers;

/**
 * presenter to handle all interactions related series, season and episodes
 */
public final class SeriesPresenter {
    public static final int NO_ID = 0;

    /**
     * The one disposable that dispose() releases; null when there is nothing to release.
     */
    public LambdaObserver subscription = null;

    public EpisodeListView view;
    public SeriesModel request;

    // ===========================================================
    // Public API
    // ===========================================================

    public final void dispose() {
        // The isDisposed check stops a second disposal, and clearing the field makes a repeated
        // dispose() call do nothing.
        if (subscription != null && !subscription.isDisposed()) {
            DisposableHelper.dispose(subscription);
            subscription = null;
        }
    }

    /**
     * loads the series or episode info, then the related content
     */
    public final LambdaObserver loadEpisodes() {
        // The lambdas capture this local copy, so they keep working on the same request even if
        // the field is replaced while a load is running.
        final SeriesModel request = this.request;
        io.reactivex.rxjava3.core.Completable async;
        // Series refs load a DalnoVikItem; program, vod, shared_ref and recording refs load
        // an EpisodeInfoModel; any other type fails straight away.
        if ("series".equals(request.contentType)) {
            // The new item is stored on request.request before it loads, so later stages can read
            // it from the request. Its load is bridged from RxJava 1 into an RxJava 3 Completable.
            // A load error is logged and still passed downstream.
            async = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable((request.request = new DalnoVikItem(request.contentId,
                request.episodeId, request.referrer)).load()).doOnError(error -> EventLogger.getInstance().logError("k", "Failed to load series {}: {}", request.contentId, error));
        } else if (!"program".equals(request.contentType) && !"vod".equals(request.contentType)
            && !"shared_ref".equals(request.contentType) && !"recording".equals(request.contentType)) {
            // This fails the whole chain at once, so an unknown type such as "channel" reaches the
            // error handler as an IllegalArgumentException.
            async = io.reactivex.rxjava3.core.Completable.error(new IllegalArgumentException("Unsupported ref type = " + request.contentType));
        } else {
            EpisodeInfoModel.EpisodeArgs args = new EpisodeInfoModel.EpisodeArgs(request.contentId,
                request.contentType, request.seasonId);
            // The episode model is keyed by contentId, contentType and seasonId. The request's
            // episodeId goes in as the config id.
            args.setConfigId(request.episodeId);
            // andThen with defer builds the next task only after the episode load has finished, so
            // request.episodeInfo is already filled when that task reads it.
            async = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable((request.episodeInfo = new EpisodeInfoModel(args)).load())
                .andThen(io.reactivex.rxjava3.core.Completable.defer(new SeriesSourceTask(request, 0)));
        }

        Boolean overridesEnabled = Boolean.TRUE;
        FeatureFlags2.retrieveBooleanFeatureFlag(R.string.pref_hide_recommendation_on_details_screen_overrides_enabled);
        if (overridesEnabled.equals(null)) {
            FeatureFlags2.retrieveBooleanFeatureFlag(R.string.pref_hide_recommendation_on_details_screen);
        }

        Observable observable;
        // When the client config sets this flag, the second slot is empty and only the first
        // source adds items. Otherwise any error in that stream goes to the resume function
        // instead of straight to the subscriber.
        if (CoreServices.getClientConfig().getBoolean("hide_recommendation_on_details_screen")) {
            observable = io.reactivex.rxjava3.core.Observable.empty();
        } else {
            observable = ((io.reactivex.rxjava3.core.Observable.defer(new SeriesSourceTask(this, 1))).map(new ActionHandler(this, 0))).onErrorResumeNext(new EpgActionDispatcher(0));
        }

        // concat runs the first load on the io scheduler and then emits one TaskRunnable. Only
        // after that does it subscribe to the second group. concatMapEager with identity
        // subscribes to both inner sources together but still emits their items in array order.
        // Items reach CallbackDispatcher and errors reach SeriesErrorHandler, both on the main
        // thread.
        return (LambdaObserver) Observable.concat(
            async.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).andThen(Observable.just(new TaskRunnable(this, 0))),
            Observable.fromArray(new io.reactivex.rxjava3.core.ObservableSource[]{
                (io.reactivex.rxjava3.core.Observable.defer(new DalnoVikSource(this, 1)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())).map(new RecordingTabSelector(this, 0)),
                observable
            }).concatMapEager((io.reactivex.rxjava3.functions.Function) io.reactivex.rxjava3.internal.functions.Functions.identity(),
                io.reactivex.rxjava3.core.Flowable.bufferSize(), io.reactivex.rxjava3.core.Flowable.bufferSize())
        ).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
            new CallbackDispatcher(0),
            new SeriesErrorHandler(this, 1),
            Functions.EMPTY_ACTION
        );
    }

    /**
     * loads all the episodes for a given season
     *
     * @param seasonId id of the season to load episodes
     */
    public final void loadSeason(String seasonId) {
        // request.playbackSource must already be set, because it is dereferenced on both branches.
        SeriesModel request = this.request;
        // An empty seasonId loads every episode. Any other value loads only that season.
        boolean isEmpty = StringUtils.isEmpty(seasonId);

        (isEmpty ? ConfigDecryptor.toSingle(request.playbackSource.observeAllEpisodes())
            : ConfigDecryptor.toSingle(request.playbackSource.observeSeason(seasonId)))
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            // The disposable is ignored, so this load cannot be cancelled and dispose() has no
            // effect on it.
            @Override
            public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {

            }

            @Override
            public void onSuccess(Object result) {
                // The cast expects both sources to yield SeriesEpisodes. The seasonId the caller
                // passed in is handed on unchanged, so the view receives an empty id when every
                // episode was loaded.
                SeriesEpisodes seriesEpisodes = (SeriesEpisodes) result;
                view.showSeason(seriesEpisodes, seasonId);
                onSeasonLoaded();
            }

            @Override
            public void onError(Throwable error) {
                // On failure the view is not told. onSeasonLoaded still runs on both paths.
                EventLogger.getInstance().logError("k", "Failed to Load Episodes for Season. error: " + error);
                error.printStackTrace();
                onSeasonLoaded();
            }
        });
    }

    public final void onSeasonLoaded() {

    }

    public final void onEpisodeSelected(ContentData episode) {
        // The args come from the selected episode, but the config id is taken from the current
        // request. This load uses RxJava 1 schedulers.
        EpisodeInfoModel.EpisodeArgs args = new EpisodeInfoModel.EpisodeArgs(episode);
        args.setConfigId(request.episodeId);
        EpisodeInfoModel model = new EpisodeInfoModel(args);
        model.load()
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ShowAction(0, this, model), new DispatchingCallback(this, 1));
    }
}
