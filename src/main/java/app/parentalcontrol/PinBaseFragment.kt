/*
 * Holds what the PIN screens that extend it share: the keypad-backed entry view, the PIN use case,
 * and the ParentalControlView callbacks that the use case reports through. A subclass assigns
 * pinEntryView and then calls initPinControls, which builds the use case and makes this fragment
 * its view. Loading calls go to the hosting TvMainFragment and errors become centred alerts. The
 * remaining callbacks are empty defaults that a subclass overrides when it needs them.
 */
package app.parentalcontrol

import androidx.annotation.StringRes
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.RestUtil
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import alert.SimpleAlert
import alert.AlertBase
import android.content.DialogInterface
import app.di.DependencyComponent
import app.error2.ErrorLabel
import app.parental.ParentalAuthHelper
import app.parental.ParentalControlView
import app.parental.ParentalControlsUseCasePerformer

abstract class PinBaseFragment : BaseMenuFragment(), ParentalControlView {
    lateinit var pinEntryView: TVCustomPinEditTextView
    lateinit var parentalControlsUseCase: ParentalControlsUseCasePerformer
    /** Told whether a PIN sent from this screen was stored (see ParentalControlsUseCasePerformer.createPin). */
    var resultCallback: ((Boolean) -> Unit)? = null

    override val isBackHandled: Boolean = false

    override fun onParentalControlToggled() {
    }

    /**
     * Each call builds a new use case, replacing any earlier one, with an auth helper built over
     * the session's REST connector and the shared auth controller and profile manager.
     */
    fun initPinControls() {
        parentalControlsUseCase = ParentalControlsUseCasePerformer()

        val connector: MobiRestConnector = AppManager.sessionHelper.getRestConnector()
        val authHelper = ParentalAuthHelper(activity, connector.getCoreServices(),
                connector.getNewService(AuthManagerServiceApi::class.java),
                (AppManager.dependencies as DependencyComponent).authController,
                (AppManager.dependencies as DependencyComponent).profileManager)
        parentalControlsUseCase.model = authHelper
        parentalControlsUseCase.view = this
    }

    /**
     * Requires the host to be a TvMainFragment; any other host fails the cast at runtime.
     */
    override fun showLoading() {
        (host as TvMainFragment).showLoading()
    }

    override fun hideLoading() {
        (host as TvMainFragment).hideLoading()
    }

    override fun showError(t: Throwable) {
        showErrorDialog(R.string.server_not_available_title, R.string.server_not_available_message, t)
    }

    override fun showPinIncorrect() {
        showErrorDialog(R.string.pin_incorrect_title, R.string.pin_incorrect_message, null)
    }

    override fun showPinFailure() {
    }

    override fun refreshParentalState() {

    }

    override fun onPinChanged() {

    }

    /**
     * When the throwable yields a diagnostic code, the alert gets a code label from an ErrorLabel
     * constructed with "NET", with its index set to that code and the error applied; with no
     * throwable or no code, the alert shows no code.
     */
    fun showErrorDialog(@StringRes titleId: Int, @StringRes messageId: Int, t: Throwable?) {
        var errorCode: String? = null
        if (t != null) {
            val errorCodeIndex = RestUtil.diagnosticCode(t)
            if (errorCodeIndex != null) {
                val errorLabel = ErrorLabel("NET")
                errorLabel.index = errorCodeIndex.toInt()
                errorLabel.applyError(t)
                errorCode = errorLabel.label()
            }
        }

        // pinEntryView must already be assigned, because the dismiss listener below reads it.
        SimpleAlert.SimpleAlertBuilder().apply {
            this.titleId = titleId
            this.messageId = messageId
            this.code = errorCode
            this.centered = true
            // The button only closes the alert (alerts dismiss themselves on a button press).
            this.buttonListener = AlertBase.ButtonListener { }
            // Closing the alert clears the digits entered, so the next try starts empty.
            this.dismissListener = DialogInterface.OnDismissListener { pinEntryView.setText("") }
        }.showWithActivity(activity)
    }

    companion object
}
