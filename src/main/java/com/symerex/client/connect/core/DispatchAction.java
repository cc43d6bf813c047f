/*
 * Packs one of five deferred actions into a single rx Action0. type selects the case, and target
 * and argument are cast to the types that case expects, so a mismatched pair throws
 * ClassCastException when call runs. Type 0 completes CoreActivity's startup, 1 restarts an EPG
 * channel load, 2 retrieves a playback session, 3 reloads EPG data for the TV fragment, and 4
 * trims a catchup loader's pages. Any other value applies a playback request to a PlaybackHelper.
 */
package com.symerex.client.connect.core;

import android.os.Build;

import com.symerex.client.connect.core.datasources.DeferredAction;
import com.symerex.client.connect.core.epg.EpgDataLoader;
import com.symerex.client.connect.core.epg.ZaltaLinAction;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.playback.ChannelSelector;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.util.StringUtils;

import app.catchup.PagedCatchupLoader;
import app.details.episodes.TaskRunnable;
import app.flags.FeatureFlags2;
import mediasession.PlaybackSession;
import app.player.PlaybackTiming;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import java.util.List;

import rx.functions.Actions;

public final class DispatchAction implements rx.functions.Action0 {

    public final int type;

    public final Object target;

    public final Object argument;

    public DispatchAction(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void call() {
        switch (this.type) {
        case 0:
            CoreActivity.handleStartupSuccess((CoreActivity) this.target, (UpdateListener) this.argument);
            return;
        case 1: {
            EpgDataLoader loader = (EpgDataLoader) this.target;
            rx.Completable channels = (rx.Completable) this.argument;
            // While loader.lock is held, any live channel subscription is cancelled before the new
            // load is subscribed, so two loads started from this path don't run side by side.
            synchronized (loader.lock) {
                rx.Subscription subscription = loader.channelsSubscription;
                if (subscription != null && !subscription.isUnsubscribed()) {
                    loader.channelsSubscription.unsubscribe();
                }
                ZaltaLinAction startAction = new ZaltaLinAction(loader, 1);
                channels.doOnSubscribe(startAction).doOnUnsubscribe(new DeferredAction(loader, 1)).subscribe();
                return;
            }
        }
        case 2: {
            PlaybackSession session = (PlaybackSession) this.target;
            PlaybackSession.SessionParams params = (PlaybackSession.SessionParams) this.argument;
            // Retrieves the session using its current state and the given params.
            session.retrieveSession(session.currentState, params, true, null);
            return;
        }
        case 3: {
            TvMainFragment fragment = (TvMainFragment) this.target;
            FeatureFlags2.Tracker.track();
            // The v1 Completable from initEpgDataLoader is bridged to RxJava 3 and observed on the
            // Android main thread, so the completion task touches the fragment on the UI thread.
            // Errors go to RxJava's default error consumer.
            io.reactivex.rxjava3.core.Completable refresh = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(AppManager.sessionHelper.getEpgService().initEpgDataLoader())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            // Once the channels are loaded the fragment resumes its content.
            io.reactivex.rxjava3.functions.Action onComplete = new TaskRunnable(fragment, 9);
            refresh.subscribe(new CallbackCompletableObserver(Functions.ERROR_CONSUMER, onComplete));
            return;
        }
        case 4: {
            PagedCatchupLoader loader = (PagedCatchupLoader) this.target;
            List pages = (List) this.argument;
            loader.clearPendingRequests();
            // The current page is reloaded only below API 26 (Android 8.0) and only when hasItems
            // holds for pages.
            if (StringUtils.hasItems(pages) && Build.VERSION.SDK_INT < 26) {
                loader.pageLoader.reload(loader.currentPage);
            }
            // The page count drops by one when pages is empty or the count is under 5. A count of
            // 3 with pages present becomes 2, and a count of 7 with empty pages becomes 6, while 7
            // with pages present stays 7.
            if (pages.isEmpty() || loader.getPageCount() < 5) {
                loader.setPageCount(loader.getPageCount() - 1);
            }
            // The caller's list is emptied in place.
            pages.clear();
            return;
        }
        default: {
            PlaybackHelper helper = (PlaybackHelper) this.target;
            PlaybackTiming timing = (PlaybackTiming) this.argument;
            ((TvMainFragment) helper.host).getPlayerController().hideControls();
            helper.playbackRequest = timing;
            helper.startPosition = timing.startPosition;
        }
        }
    }
}
