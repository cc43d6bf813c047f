/*
 * Shows an emergency alert message over playback, treats every key as handled, and plays the
 * alert's audio file. onStart records the start time, mutes or pauses current playback and sets
 * the message text. When a sound file is present, its length is measured, it is played and that
 * length is waited out, then the alert dismisses at once. Without a file, the alert dismisses once
 * 30 seconds have passed since onStart. alertSound and listener are assigned by the subscriber
 * before the fragment is pushed. onStop stops the sound and removes the playback callback that
 * onStart registered.
 */
package app.eas.alert;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.arvigwifi.tv.platform.R;
import com.symerex.client.auth.DispatchRunnable;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.PcdLoaderAction;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableTimer;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTimer;
import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.playback.MediaSessionManager;
import app.playback.MediaUtils;

import app.imageload.MediaCustomActions;
import app.imageload.PlaybackStateCallback;

import app.details.episodes.TaskRunnable;

public class EasAlertFragment extends BaseMenuFragment {

    public static final int DEFAULT_STATE = 0;

    public TextView messageView;
    public AlertSound alertSound;
    public AlertPlayer player;
    public Listener2 listener;
    public MediaControllerCompat mediaController;
    public PlaybackStateCallback playbackCallback;
    /**
     * Uptime in whole seconds, taken in onStart. scheduleDismiss measures elapsed time against it.
     * Uptime does not advance during deep sleep.
     */
    public long startTimeSeconds;

    /**
     * Reports every key-down as handled.
     */
    @Override
    public final boolean handleKeyDown(KeyEvent event) {
        return true;
    }

    /**
     * Dismisses right away, or once 30 seconds have passed since the alert started.
     */
    public final void scheduleDismiss(boolean immediate) {
        io.reactivex.rxjava3.core.Completable dismissCompletable;
        if (!immediate) {
            // Waits out whatever remains of the 30 seconds since onStart. Example: started at
            // uptime 100 s and called at 112 s, the timer runs 30 - 12 = 18 s. Once 30 s or more
            // have passed, the delay is clamped to 0. Whole seconds are used, so the wait can be
            // off by up to a second.
            Observable<Long> timer = Observable.timer(Math.max(0L, 30L - (SystemClock.uptimeMillis() / 1000L - startTimeSeconds)),
                    TimeUnit.SECONDS);
            dismissCompletable = timer.ignoreElements();
        } else {
            dismissCompletable = io.reactivex.rxjava3.core.Completable.complete();
        }
        // The doFinally action runs on the main thread once the wait ends, whether it completes or
        // errors. With immediate set, it runs right away.
        dismissCompletable.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doFinally(new DispatchRunnable(this, 4)).subscribe();
    }

    @Override
    public final String getAlertType() {
        return "EAS";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.non_ean_alert_layout, container, false);
        messageView = (TextView) view.findViewById(R.id.txt_non_ean_alert_msg);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Must be set before any dismissal is scheduled, since scheduleDismiss measures from it.
        startTimeSeconds = SystemClock.uptimeMillis() / 1000L;

        MediaControllerCompat controller = MediaSessionManager.getInstance().mediaController;
        mediaController = controller;
        // State 3 is PlaybackStateCompat.STATE_PLAYING. The callback is registered only when
        // playback is not in that state at this moment. It is kept both in the static
        // MediaCustomActions.callback and in this fragment, for use in onStop.
        if (controller != null && controller.getPlaybackState().getState() != 3) {
            MediaControllerCompat compat = mediaController;
            compat.registerCallback(MediaCustomActions.callback = new PlaybackStateCallback(compat), new Handler(Looper.getMainLooper()));
            playbackCallback = MediaCustomActions.callback;
        }

        // External playback is muted rather than paused. Local playback is paused only when it is
        // playing (3) or buffering (6).
        if (MediaUtils.isExternalPlayback()) {
            MediaCustomActions.sendMuteState(mediaController, true);
        } else if (mediaController != null && (mediaController.getPlaybackState().getState() == 3 || mediaController.getPlaybackState().getState() == 6)) {
            mediaController.getTransportControls().pause();
        }

        AlertSound s = alertSound;
        if (s != null) messageView.setText(s.name);

        AlertSound alert = alertSound;
        if (alert != null) {
            Observable observer;
            if (alert.file == null) {
                // Emitting false sends scheduleDismiss down its timed path.
                observer = Observable.just(Boolean.FALSE);
            } else {
                AlertPlayer player = new AlertPlayer();
                this.player = player;

                Context context = getContext();

                File file = alertSound.file;
                EventLogger.getInstance().logDebug("WAVPlayer", "playWAVFile - {}", file.getName());
                // A temporary MediaPlayer is created only to read the duration, then released at
                // once. MediaPlayer.create returns null when the file cannot be opened, and then
                // no sound plays.
                MediaPlayer mp = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
                io.reactivex.rxjava3.core.Completable playEasCompletable;
                if (mp != null) {
                    long duration = mp.getDuration();
                    mp.release();
                    EventLogger.getInstance().logDebug("WAVPlayer", "duration = {}", duration);
                    // getDuration returns -1 when the length is unknown. A zero or negative
                    // duration skips playback, yet this path still emits true, so the alert
                    // dismisses at once.
                    if (duration > 0L) {
                        PcdLoaderAction loader = new PcdLoaderAction(3, player, context, file);
                        // Only completion of the playback source matters, so ignoreElements drops
                        // any items it emits.
                        ObservableCreate create = new ObservableCreate<>(loader);
                        io.reactivex.rxjava3.core.Completable playback = create.ignoreElements();
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation();
                        Objects.requireNonNull(unit, "unit is null");
                        Objects.requireNonNull(scheduler, "scheduler is null");
                        // Keep playing for the length of the file, then stop the player
                        io.reactivex.rxjava3.core.Completable completable = playback.andThen(new CompletableTimer(duration, unit, scheduler));
                        // onErrorComplete turns a playback or timer error into completion, so the
                        // final task still runs and true is still emitted. Example: a 4500 ms file
                        // waits 4500 ms on the computation scheduler, starting once the playback
                        // source completes.
                        io.reactivex.rxjava3.core.Completable guarded = io.reactivex.rxjava3.core.Completable.wrap(completable).onErrorComplete();
                        AsyncPlayer asyncPlayer = player.asyncPlayer;
                        TaskRunnable stopTask = new TaskRunnable(asyncPlayer, 12);
                        playEasCompletable = guarded.andThen(io.reactivex.rxjava3.core.Completable.fromAction(stopTask));
                    } else {
                        playEasCompletable = io.reactivex.rxjava3.core.Completable.complete();
                    }
                } else {
                    playEasCompletable = io.reactivex.rxjava3.core.Completable.complete();
                }
                // When a file is present, this branch always ends with true, whether or not sound
                // actually played, which selects immediate dismissal. Errors reaching the
                // subscriber go to ResultHandler instead, and no dismissal is scheduled from
                // there.
                observer = playEasCompletable.andThen(Observable.just(Boolean.TRUE));
            }

            // Once the sound has played the alert goes at once; an alert without sound stays for
            // its 30 seconds.
            observer.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(played -> scheduleDismiss((Boolean) played), new ResultHandler(this, 5), Functions.EMPTY_ACTION);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // player is set only when onStart had a sound file, so alerts without audio skip this
        // step.
        if (player != null) player.asyncPlayer.stop();
        // playbackCallback is non-null only after onStart has registered a callback.
        if (mediaController != null && playbackCallback != null) mediaController.unregisterCallback(playbackCallback);
    }

    public interface Listener2 {}

    /**
     * Like handleKeyDown, reports every key-up as handled.
     */
    @Override
    public final boolean handleKeyUp(KeyEvent event) {
        return true;
    }
}
