/*
 * Routes alert button clicks. Positive and neutral dismiss the non-cancelable alert held in the
 * shared reference and clear it; positive then shows the device-information alert, and neutral
 * passes the owner's retry action to the refresh callback. Negative opens the system Wi-Fi
 * settings, and any other button value is ignored.
 */
package alert

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import lambdas.Action
import com.symerex.client.connect.core.AppManager
import kotlin.jvm.internal.Ref

class WifiAlertClickListener(val oohAlertRef: Ref.ObjectRef<Any?>, val owner: AlertState, val refreshTokenCallback: Action) : AlertBase.ButtonListener {

    override fun onClick(which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                val nonCancelableAlert = oohAlertRef.element as AlertState.NonCancelableAlert?

                nonCancelableAlert?.dialog?.dismiss()
                oohAlertRef.element = null

                val errorAlertHelper = ErrorAlertHelper()
                // Passing no login actions and an empty error code means the help text has no
                // error-code line.
                errorAlertHelper.showError(null,"")
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                // Nothing happens when there is no current activity.
                val activity: Activity? = AppManager.appLifecycle.getCurrentActivity()
                activity?.startActivityForResult((Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)), 0)
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                val nonCancelableAlert = oohAlertRef.element as AlertState.NonCancelableAlert?
                nonCancelableAlert?.dialog?.dismiss()
                oohAlertRef.element = null
                refreshTokenCallback.invoke(owner.retryAction)
            }
        }
    }
}
