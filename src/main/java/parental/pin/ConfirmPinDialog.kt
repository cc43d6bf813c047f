/*
 * Second step of a PIN change: the user retypes the PIN chosen in CreatePinDialog. A match is
 * saved through updatePin, and a mismatch raises an alert. Close and Back both lead to a fresh
 * CreatePinDialog, and refreshParentalState, as overridden here, shows the updated-PIN alert.
 */
package parental.pin

import alert.SimpleAlert
import alert.AlertBase
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.util.OverlayDialogManager

class ConfirmPinDialog(// Hold a reference to the activity
        private val hostActivity: Activity, private val createdPin: String) : PinDialogBase(hostActivity) {

    override val title: String
        get() = "Confirm PIN"

    override fun onPinChanged() {
        OverlayDialogManager.instance.show(CreatePinDialog(hostActivity))
    }

    override fun onPinEntered(pin: String?) {
        // The keyboard is hidden on both paths, whether or not the PINs match.
        ContentUtils.hideKeyboard(pinEntryView)
        // createdPin is non-null, so a null pin always counts as a mismatch.
        if (createdPin == pin) {
            disposable = parentalControlsUseCase.updatePin(pin)
        } else {
            // On a mismatch this dialog closes once the alert is dismissed. It does not reopen
            // CreatePinDialog, so the change has to be started again.
            val dismissListener = DialogInterface.OnDismissListener { dialogInterface -> dismiss() }
            SimpleAlert.SimpleAlertBuilder().run {
                titleId = R.string.pin_mismatch_title
                messageId = R.string.pin_mismatch_alert_message
                showCloseButton = false
                centered = true
                this.dismissListener = dismissListener
                showWithActivity(hostActivity)
            }
        }
    }

    override fun refreshParentalState() {
        // Replaces the base's empty handler: it shows the updated-PIN alert, whose button closes
        // this dialog.
        val buttonListener = AlertBase.ButtonListener { i -> dismiss() }

        SimpleAlert.SimpleAlertBuilder().run {
            titleId = R.string.pin_updated_title
            messageId = R.string.pin_updated_alert_message
            showCloseButton = false
            centered = true
            this.buttonListener = buttonListener
            showWithActivity(hostActivity)
        }
    }

    override fun setupCloseButton() {
        closeButton.setOnClickListener(View.OnClickListener { v -> onPinChanged() })
    }

    /**
     * Unlike the base, Back here neither disposes disposable nor cancels this dialog. It only
     * opens a new CreatePinDialog.
     */
    override fun onBackPressed() {
        onPinChanged()
    }

    /** An error ends the change here instead of returning to CreatePinDialog as Back does. */
    override fun closeAfterError() = cancel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_confirm_dialog)
        initViews()
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        parentalCheckTitleTextView.contentDescription = stringProvider.getString(R.string.confirm_pin_title) + " " + stringProvider.getString(R.string.accessibility_heading)
    }
}
