/*
 * Builds the playback start-up sequence: a fixed list of checks, each turned into an RxJava 3
 * Completable, run one after another. wrapTask calls a check's checkAllowed at once and flat-maps
 * each result into a Completable through SwitchCallback. It also attaches an error action and a
 * completion action, each bound to that check. The parental step is included only for resumable
 * timings; otherwise an already completed Completable takes its place.
 */
package app.startup;

import android.app.Activity;

import app.callbacks.ListenerAdapter;
import app.details.episodes.ActionRunnable;
import app.di.DependencyComponent;
import app.helpers.AirDateCalculator;
import app.parental.ParentalCheckStep;
import app.player.PlaybackTiming;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import bratera.AuthPlaybackCheck;
import bratera.ContentActivityCheck;
import bratera.DisasterRecoveryCheck;
import bratera.InHomePlaybackCheck;
import bratera.PlaybackCheck;
import bratera.ProfileCheck;
import bratera.VendingUpdateCheck;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;

import app.playback.SwitchCallback;

import io.reactivex.rxjava3.internal.operators.completable.CompletableConcatArray;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable;

/**
 * Builds the playback checks as separate tasks, each bound to the observable of its result,
 * and concatenates them via CompletableConcatArray.
 */
public final class StartupTasks {

    /**
     * Static, so every instance shares it; ParentalCheckStep receives whatever value it holds when
     * the array is built.
     */
    public static PlaybackLauncher launcher;
    public boolean startupRefresh;

    /**
     * Creates one Completable from a list of checks that run in sequence.
     */
    public final CompletableConcatArray buildStartupTasks(Activity activity, PlaybackTiming timing,
                                                          boolean useRefresh)
    {
        // Assigned before any check is wrapped; each wrapped check's SwitchCallback is given this
        // instance.
        startupRefresh = useRefresh;

        ContentData content = timing.content;
        // Array order is run order: the concatenation subscribes to the next source only after the
        // previous one completes, and an error ends the sequence, so the later checks are skipped.
        CompletableSource[] tasks = {
            wrapTask(new AuthPlaybackCheck(((DependencyComponent) AppManager.dependencies).getLoginController())),
            wrapTask(new DisasterRecoveryCheck(content,
                    ((DependencyComponent) AppManager.dependencies).getDisasterRecoveryManager())),
            wrapTask(new InHomePlaybackCheck(content)),
            wrapTask(new VendingUpdateCheck(activity)),
            wrapTask(new ContentActivityCheck(content, activity)),
            wrapTask(new AirDateCalculator()),
            wrapTask(new ProfileCheck(((DependencyComponent) AppManager.dependencies).getProfileManager())),
            timing.resumable ? wrapTask(new ParentalCheckStep(launcher, activity, timing.content))
                    : io.reactivex.rxjava3.core.Completable.complete()
        };
        return new CompletableConcatArray(tasks);
    }

    /**
     * Wraps a {@link PlaybackCheck} into a Completable to be concatenated
     */
    public final io.reactivex.rxjava3.core.Completable wrapTask(PlaybackCheck task)
    {
        // Runs while the array is being built, not at subscription, so every check's checkAllowed
        // is called during buildStartupTasks.
        Observable checks = task.checkAllowed();
        SwitchCallback callback = new SwitchCallback(1, this, task);
        // The false flag means errors are not delayed: the first error from the checks, or from
        // any Completable they map to, ends this task.
        return new ObservableFlatMapCompletableCompletable(checks, callback, false)
            .doOnError(new ListenerAdapter(task, 2))
            .doOnComplete(new ActionRunnable(task, 4));
    }

}
