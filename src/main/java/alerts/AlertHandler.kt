/*
 * Runs a repeating fetch of emergency alerts for one area and filters what arrives before a
 * subclass acts on it. subscribe replaces any earlier poll and hands each result to
 * SwitchCallback. handleAlert drops expired or repeated ids, then chains prepare before
 * processAlert.
 */
package alerts

import app.playback.SwitchCallback
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Polls the emergency alerts (EAS) of a FIPS code and hands each alert in force, once, to
 * [processAlert] after [prepare].
 */
abstract class AlertHandler(
    @JvmField val eas: EAS,
    @JvmField val config: ClientConfig,
    @JvmField val profileManager: ProfileManager
) {
    private var polling: Disposable? = null
    private val handledIds = HashSet<String>()

    abstract fun processAlert(alert: Alert, fipsCode: String): Completable

    abstract fun prepare(): Completable

    /** Handles [alert] unless it was handled before or has expired. */
    fun handleAlert(alert: Alert, fipsCode: String): Completable {
        // An expiration of 0 or less means the alert has none. With the clock at 5000, expiration
        // 1000 falls in 1..5000 and the alert is skipped, while 9000 is kept.
        val expired = alert.expiration_time_in_millis in 1..System.currentTimeMillis()
        // add returns false for an id already seen, so repeats are dropped; the id is recorded
        // before processing, so a failing processAlert is not tried again for that id.
        if (expired || !handledIds.add(alert.alert_id)) return Completable.complete()
        // defer builds processAlert's Completable only after prepare has completed.
        return prepare().andThen(Completable.defer { processAlert(alert, fipsCode) })
    }

    /** Starts polling [fipsCode] every eas_default_poll_period_secs; a failed poll waits for the next. */
    fun subscribe(fipsCode: String) {
        release()
        // A configured period of 0 or less becomes one second.
        val period = config.getInt("eas_default_poll_period_secs").toLong().coerceAtLeast(1L)
        // Delay 0 fetches at once; concatMapMaybe waits for each fetch to finish before the next
        // starts, and an error ends that fetch empty so the interval keeps running.
        polling = Observable.interval(0, period, TimeUnit.SECONDS)
            .concatMapMaybe { RxJavaInterop.toV3Single(eas.getAlerts(fipsCode)).toMaybe().onErrorComplete() }
            .subscribe(SwitchCallback(0, this, fipsCode))
    }

    /** Stops polling. */
    fun release() {
        polling?.dispose()
        polling = null
    }
}
