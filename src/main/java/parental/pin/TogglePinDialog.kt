/*
 * Asks for the PIN before switching parental controls on or off and picks its wording from the
 * model's current state. The entered PIN and the onConfirmed task go to togglePin, and
 * onParentalControlToggled closes the overlay. Back cancels the dialog and then runs the task as
 * well.
 */
package parental.pin

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.util.OverlayDialogManager

class TogglePinDialog(activity: FragmentActivity, onConfirmed: ParentalTask) : PinDialogBase(activity) {
    lateinit var txtParentalCheckDesc: TextView
    /**
     * Stored as a plain Action; the ParentalTask's kind decides what running it does.
     */
    private val onConfirmed: io.reactivex.rxjava3.functions.Action = onConfirmed

    override val title: String
        get() = "Toggle Parental Controls"

    /**
     * Made public, but as in the base it still needs setContentView before the call.
     */
    public override fun initViews() {
        super.initViews()

        txtParentalCheckDesc = findViewById<View>(R.id.parental_check_desc) as TextView
    }

    override fun setupCloseButton() {
        // The close button only cancels; unlike Back, it does not run onConfirmed.
        closeButton.setOnClickListener { cancel() }
    }

    override fun onParentalControlToggled() {
        OverlayDialogManager.instance.dismiss()
    }

    override fun onPinEntered(pin: String?) {
        disposable = parentalControlsUseCase.togglePin(pin!!, onConfirmed)
    }

    override fun onBackPressed() {
        // The base disposes any pending toggle request and cancels before onConfirmed runs, so a
        // kind 0 task then resets the switch to the profile's unchanged setting.
        super.onBackPressed()
        onConfirmed.run()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pin_toggle_dialog)

        initViews()

        val model = parentalControlsUseCase.model
        val isParentalEnabled = model.isParentalControlEnabled
        val provider = (AppManager.dependencies as DependencyComponent).stringProvider
        // When controls are enabled the dialog shows the disable wording, and when they are
        // disabled it shows the enable wording. The model is read only once, here.
        @StringRes val titleRes = if (isParentalEnabled)
            R.string.disable_parental_controls_title
        else
            R.string.enable_parental_controls_title
        @StringRes val descriptionRes = if (isParentalEnabled)
            R.string.disable_parental_controls_description
        else
            R.string.enable_parental_controls_description
        // The accessibility label uses the enable or disable title that is shown, not the
        // layout's original title.
        val title = provider.getString(titleRes)
        val titleDescription = "$title " + provider.getString(R.string.accessibility_heading)
        parentalCheckTitleTextView.setText(provider.getString(titleRes))
        txtParentalCheckDesc.text = provider.getString(descriptionRes)
        parentalCheckTitleTextView.contentDescription = titleDescription
        txtParentalCheckDesc.contentDescription = txtParentalCheckDesc.text
    }
}
