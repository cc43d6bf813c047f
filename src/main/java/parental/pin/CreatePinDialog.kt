/*
 * First step of choosing a new PIN. It wires its own views instead of using PinDialogBase and
 * hands any entered PIN straight to a new ConfirmPinDialog without checking it. The activity is
 * kept so that the next dialog can be built on it, and the close button simply dismisses.
 */
package parental.pin

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.di.DependencyComponent
import app.helpers.AppLogger
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.ui.FullScreenDialog
import com.symerex.client.connect.mobile.util.OverlayDialogManager

class CreatePinDialog : FullScreenDialog {
    private lateinit var activity: Activity
    lateinit var pinEntryView: CustomPinEditTextView
    lateinit var closeButton: ImageButton

    constructor(activity: Activity) : super(activity) {
        this.activity = activity
    }

    val title: String
        get() = "Create PIN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_create_dialog)

        val titleTextView = findViewById<View>(R.id.parental_check_title) as TextView
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        titleTextView.contentDescription = stringProvider.getString(R.string.create_new_pin_title) + " " + stringProvider.getString(R.string.accessibility_heading)
        // pinEntryView is lateinit and is read in onWindowFocusChanged, so it must be set here
        // before the window gains focus.
        pinEntryView = findViewById<View>(R.id.pin_enforcement_overlay_txt) as CustomPinEditTextView
        closeButton = findViewById<View>(R.id.close_parental_control) as ImageButton
        pinEntryView.setOnClickListener(View.OnClickListener { v -> pinEntryView.focusInput() })
        closeButton.setOnClickListener(View.OnClickListener { v -> dismiss() })
        // No request is made at this step. The PIN travels on only as ConfirmPinDialog's
        // createdPin.
        pinEntryView.setOnPinEnteredListener { pin ->
            OverlayDialogManager.instance.show(ConfirmPinDialog(activity, pin))
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs a fixed name instead of reading title.
        AppLogger.logScreen("Create PIN")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus goes back to the PIN field each time the window regains focus.
        if (hasFocus) {
            pinEntryView.focusInput()
        }
    }
}
