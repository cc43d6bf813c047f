/*
 * Shows the second step of setting a parental PIN, where the PIN from the create step is typed
 * again. The keypad and entry listener are wired as soon as the view is inflated, and
 * initPinControls in onViewCreated builds the use case that the listener calls. The use case
 * answers through the view callbacks: either the mismatch alert or refreshParentalState, which
 * here reports the PIN as updated. Back returns to the create step instead of using the usual back
 * handling.
 */
package app.parentalcontrol

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.TvUiNavigator
import alert.AlertBase
import alert.SimpleAlert
import com.symerex.client.connect.core.device.DismissDispatcher

class ConfirmPinFragment : PinBaseFragment() {
    private lateinit var binding: ConfirmPinBinding

    /** The PIN typed on the create step, which the PIN typed here must repeat. */
    var createdPin: String = ""

    /** The PIN typed here is checked against the created one and, when they agree, stored. */
    private val pinEnteredListener: (String) -> Unit = {
        parentalControlsUseCase.verifyPin(it, createdPin)
    }

    /** A PIN that doesn't repeat the created one: told so, and closing the alert starts the flow over. */
    override fun showPinMismatch() {
        val builder = SimpleAlert.SimpleAlertBuilder()
        builder.titleId = R.string.pin_mismatch_title
        builder.messageId = R.string.pin_mismatch_alert_message
        builder.centered = true
        builder.dismissListener = DismissDispatcher(this, 4)
        builder.showWithActivity(this.activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        hasMenu = false
        val view = inflater.inflate(R.layout.pin_confirmation_layout, container,false)
        binding = ConfirmPinBinding(
            view as LinearLayout,
            view.findViewById(R.id.pin) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin)}"),
            view.findViewById(R.id.pin_confirmation_page_title) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_confirmation_page_title)}"),
            view.findViewById(R.id.pin_view_keys_container) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_view_keys_container)}"))
        // Wired here rather than in onViewCreated, which is safe because the listener only touches
        // parentalControlsUseCase once a PIN is entered, and by then initPinControls has run.
        pinEntryView = binding.pin
        pinEntryView.populateKeypad(binding.root)
        pinEntryView.setOnPinEnteredListener(pinEnteredListener)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPinControls()
    }

    /**
     * Back is consumed here by returning true and swaps in a new CreatePinFragment, so both PINs
     * must be typed again; every other key returns false and is left to other handlers.
     */
    override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            (menuHost as TvUiNavigator).replaceUIFragment(CreatePinFragment())
            return true
        }
        return false
    }

    override fun getTitle(): String {
        return "Confirm PIN"
    }

    override fun onStart() {
        super.onStart()
        AppManager.sessionHelper.voiceOver.announce(binding.title.text.toString())
    }

    /**
     * Replaces the base class's empty hook: on this screen it is the success path, which shows a
     * PIN-updated alert.
     */
    override fun refreshParentalState() {
        val builder = SimpleAlert.SimpleAlertBuilder()
        builder.titleId = R.string.pin_updated_title
        builder.messageId = R.string.pin_updated_alert_message
        builder.centered = true
        // The only button closes the alert through the listener's dialog reference, and nothing
        // happens when that reference is null.
        builder.buttonListener = object : AlertBase.ButtonListenerBase() {
            override fun onClick(n: Int) {
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        }
        builder.showWithActivity(this.activity)
    }

    companion object
}
