/*
 * Clickable part of the help text: a tap resets the alert state, dismisses the helper's current
 * help alert and passes the resource-defined clickable flag to the actions, if any are given.
 */
package alert

import android.text.style.ClickableSpan
import android.view.View
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginActions

class ForgotPasswordSpan(
    private val helper: ErrorAlertHelper, private val actions: LoginActions?): ClickableSpan() {

    override fun onClick(view: View) {
        AlertBase.reset()
        helper.loginHelpAlert.dialog?.dismiss()
        actions?.onForgotPassword(AppManager.getAppContext().resources.getBoolean(R.bool.login_should_forgot_password_be_clickable))
    }
}
