/*
 * Shows the screen for changing the parental PIN, where the current PIN is typed on an on-screen
 * keypad and sent to the PIN use case to be checked. Once the use case reports the PIN as changed,
 * the screen is replaced by the create step. The keypad and entry listener are wired in
 * onViewCreated, and initPinControls builds the use case afterwards, which must happen before any
 * entered PIN reaches the listener.
 */
package app.parentalcontrol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.TvUiNavigator

class ChangePinFragment : PinBaseFragment() {
    private lateinit var binding: ChangePinBinding

    /**
     * Reads parentalControlsUseCase only when it is called, so it works only after initPinControls
     * has set that field in onViewCreated.
     */
    private val pinEnteredListener: (String) -> Unit = {
        parentalControlsUseCase.verifyPin(it)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showHeader = false
        hasMenu = false
        val view = inflater.inflate(R.layout.tv_full_view_update_pin_fragment, container,false)
        binding = ChangePinBinding(
            view as LinearLayout,
            view.findViewById(R.id.change_pin_page_title) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.change_pin_page_title)}"),
            view.findViewById(R.id.pin) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin)}"),
            view.findViewById(R.id.pin_view_keys_container) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_view_keys_container)}"))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pinEntryView = binding.pin
        pinEntryView.populateKeypad(view)
        pinEntryView.setOnPinEnteredListener(pinEnteredListener)

        initPinControls()
        ContentUtils.hideKeyboard(pinEntryView)
    }

    override fun getTitle(): String {
        return "Change PIN"
    }

    override fun onStart() {
        super.onStart()
        AppManager.sessionHelper.voiceOver.announce(binding.title.text.toString())
    }

    /**
     * Called back by the use case after a correct PIN; a fresh create step starts the new PIN,
     * which ConfirmPinFragment then checks.
     */
    override fun onPinChanged() {
        (menuHost as TvUiNavigator).replaceUIFragment(CreatePinFragment())
    }

    companion object
}
