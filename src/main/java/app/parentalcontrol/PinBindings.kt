/*
 * Plain holders with no logic: each fragment fills one from its inflated layout and then reaches
 * the views through it, with no further lookups.
 */
package app.parentalcontrol

import android.widget.LinearLayout
import android.widget.TextView
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView

/*
 * The views of the PIN screens' layouts, looked up once when the fragment inflates them
 * (create_pin_layout, tv_full_view_update_pin_fragment, pin_confirmation_layout,
 * pin_enforcement_overlay). Each screen has a title, the PIN entry and the on-screen keypad's
 * container.
 */

class CreatePinBinding(
    val root: LinearLayout,
    val message: TextView,
    val pin: TVCustomPinEditTextView,
    val keysContainer: LinearLayout,
    val title: TextView,
)

class ChangePinBinding(
    val root: LinearLayout,
    val title: TextView,
    val pin: TVCustomPinEditTextView,
    val keysContainer: LinearLayout,
)

class ConfirmPinBinding(
    val root: LinearLayout,
    val pin: TVCustomPinEditTextView,
    val title: TextView,
    val keysContainer: LinearLayout,
)

/**
 * Parameter order differs between these classes, and msg and title are both TextView here, so
 * swapped arguments still compile; keep each call in the declared order.
 */
class PinChallengeBinding(
    val root: LinearLayout,
    val msg: TextView,
    val title: TextView,
    val pin: TVCustomPinEditTextView,
    val keysContainer: LinearLayout,
)
