/*
 * Subclass of AlertHandler whose processAlert turns each alert into a SimpleAlert, with the event
 * code as title, and posts it to AlertManager with no activity, so the current screen shows it.
 * prepare has nothing to wait for.
 */
package alerts

import alert.AlertManager
import alert.SimpleAlert
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import io.reactivex.rxjava3.core.Completable

/** The mobile app's EAS handler: each alert in force is shown as an alert dialog with its message. */
class EasPresenter(eas: EAS, config: ClientConfig, profileManager: ProfileManager) :
    AlertHandler(eas, config, profileManager) {

    /**
     * fromAction delays the build and post until subscription, so nothing is shown unless the
     * chain from handleAlert is subscribed.
     */
    override fun processAlert(alert: Alert, fipsCode: String): Completable = Completable.fromAction {
        val builder = SimpleAlert.Builder()
        builder.title = alert.event_code
        builder.message = alert.alert_message
        AlertManager.getInstance().post(builder.build())
    }

    override fun prepare(): Completable = Completable.complete()
}
