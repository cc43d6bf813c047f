package eas

import alerts.AlertHandler
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import io.reactivex.rxjava3.core.Completable
/**
 * Handler whose alert processing and preparation do no alert-specific work. Both ignore their
 * input and return the same io.reactivex.rxjava3.core.Completable.complete() value.
 */
internal class EmptyAlertHandler(eas: EAS, config: ClientConfig, profileManager: ProfileManager) :
    AlertHandler(eas, config, profileManager) {
    override fun processAlert(alert: Alert, fipsCode: String): Completable {
        return io.reactivex.rxjava3.core.Completable.complete()
    }

    override fun prepare(): Completable {
        return io.reactivex.rxjava3.core.Completable.complete()
    }
}
