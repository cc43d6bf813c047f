/*
 * Builds, on each get call, the Completable that shows an emergency alert and plays its audio. If
 * the alert id matches the last stored id, get returns a Completable that completes at once.
 * Otherwise the alert is shown first. The audio is then resolved from audio_url: the URL is built,
 * the file downloaded and the result mapped. A result handler consumes the outcome, and a fallback
 * takes over on any error. Nothing runs until the returned Completable is subscribed.
 */
package app.eas.alert;

import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;

import downloads.AlertAudioDownloader;
import downloads.DownloadErrorHandler;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.internal.operators.completable.CompletableResumeNext;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeOnErrorNext;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapMaybe;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

import parental.pin.ParentalTask;

public final class AlertPlaybackSource implements io.reactivex.rxjava3.functions.Supplier {
    public final Disposable repository;
    public final Alert alert;

    public AlertPlaybackSource(Disposable repository, Alert alert) {
        this.repository = repository;
        this.alert = alert;
    }

    @Override
    public final Object get() {
        Disposable owner = repository;
        // The stored id is read from preferences on every get call, so the check sees the latest
        // saved value.
        String lastAlertShowed = owner.preferences.preferences.getString("last_eas_alert_id", "");
        Alert alert = this.alert;
        io.reactivex.rxjava3.core.Completable result;
        // Ids are compared as exact strings. A repeat of the same alert is only logged, never
        // shown again.
        if (lastAlertShowed.equals(alert.alert_id)) {
            EventLogger.getInstance().logDebug("TVEASAlertListener", "not showing alert id {}, already showed this alert", alert.alert_id);
            result = io.reactivex.rxjava3.core.Completable.complete();
        } else {
            ParentalTask task = new ParentalTask(1, owner, alert);
            io.reactivex.rxjava3.core.Completable showAlert = io.reactivex.rxjava3.core.Completable.fromAction(task);
            Single audioFile;
            // A missing audio_url becomes an error Single rather than skipping the audio step, so
            // it flows into the same error handling as a failed download.
            if (StringUtils.isEmpty(alert.audio_url)) {
                audioFile = Single.error(new Exception("No audio_url in alert"));
            } else {
                // Download the alert audio from the configured server
                HttpClientHolder clientHolder = new HttpClientHolder(owner.httpClient);
                AlertUrlBuilder urlBuilder = new AlertUrlBuilder(owner, alert);
                // The URL is built lazily inside fromCallable, so a MalformedURLException becomes
                // an error of this Single rather than being thrown from get.
                io.reactivex.rxjava3.core.Single url = io.reactivex.rxjava3.core.Single.fromCallable(urlBuilder);
                AlertAudioDownloader downloader = new AlertAudioDownloader(owner, clientHolder, 1);
                SingleFlatMapMaybe download = new SingleFlatMapMaybe<>(url, downloader);
                DownloadErrorHandler errorHandler = new DownloadErrorHandler(5);
                // Download errors are passed to DownloadErrorHandler, which supplies the Maybe to
                // continue with.
                MaybeOnErrorNext next = new MaybeOnErrorNext<>(download, errorHandler);
                ActionHandler soundMapper = new ActionHandler(alert, 3);
                io.reactivex.rxjava3.core.Maybe mapped = next.map((io.reactivex.rxjava3.functions.Function) soundMapper);
                // toSingle signals NoSuchElementException if the mapped Maybe completes empty.
                audioFile = mapped.toSingle();
            }
            // Audio resolution waits for showAlert to complete, runs on scheduler io.reactivex.rxjava3.schedulers.Schedulers.io(), and
            // results are observed on the main scheduler.
            SingleObserveOn on = (SingleObserveOn) new SingleDelayWithCompletable<>(audioFile, showAlert).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            ResultHandler handler = new ResultHandler(owner, 2);
            SingleFlatMapCompletable completable = new SingleFlatMapCompletable(on, (io.reactivex.rxjava3.functions.Function) handler);
            ActionHandler fallback = new ActionHandler(owner, 2);
            // ResultHandler turns the resolved audio into a Completable. Any error along the
            // chain, including a missing audio_url, is handed to the fallback handler.
            result = new CompletableResumeNext(completable, (io.reactivex.rxjava3.functions.Function) fallback);
        }
        return result;
    }
}
