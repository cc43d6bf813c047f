package eas

import alerts.AlertHandler
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.b_2

/**
 * Handler whose alert processing and preparation do no alert-specific work. Both ignore their
 * input and return the same b_2.b value.
 */
internal class EmptyAlertHandler(eas: EAS, config: ClientConfig, profileManager: ProfileManager) :
    AlertHandler(eas, config, profileManager) {
    override fun processAlert(alert: Alert, fipsCode: String): Completable {
        return b_2.b
    }

    override fun prepare(): Completable {
        return b_2.b
    }
}
