/*
 * Tests the parental-control options menu on the TV face for an account that already has a PIN.
 * Each test opens the options in @Before and presses a row through press, which focuses and clicks
 * the view and then waits for the screen it leads to. The tests then type PINs and poll the fake
 * backend's store. The toggle test reads the first profile's parental flag and the change-PIN test
 * reads the account PIN.
 */
package app.parentalcontrol

import alert.AlertBase
import android.view.View
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class ParentalControlOptionsFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp
    private val store get() = app.backend.store
    private val viewer get() = store.userNamed("viewer@tvplatform.test")!!
    /**
     * Read from the first profile's account object on each access, so the polling below sees the
     * value the backend last stored.
     */
    private val parentalOn get() = store.profiles(viewer).first()["account"].asJsonObject["parental_control_enabled"].asBoolean
    private lateinit var tv: TvMainFragment
    private lateinit var options: ParentalControlOptionsFragment

    /** The viewer's account has a PIN (1234): its parental controls row opens the options. */
    @Before fun openOptions() {
        tv = app.tvFace("viewer@tvplatform.test", "watch-tv-42")
        options = tv.openParentalControls() as ParentalControlOptionsFragment
    }

    private fun press(option: Int): BaseMenuFragment {
        // Focus is requested before the click, as a row selected with the remote would have it.
        options.requireView().findViewById<View>(option).apply { requestFocus() }.performClick()
        return tv.nextScreen(options)
    }

    /**
     * Toggle: a wrong PIN is refused; the account's PIN turns parental controls on at the operator and closes the
     * screen, and again turns them off, after which the app's profile says off (the screen offers to turn them on).
     */
    @Test fun pinTogglesParentalControlsBothWays() {
        var toggle = press(R.id.restricted_mature_content_txt) as ParentalControlToggleFragment
        tv.typePin("9999")
        assertEquals(AlertBase.resolveText(R.string.pin_incorrect_title, ""), alertTitle())
        // closeAlert also waits for the PIN field to clear, so the next typed PIN starts from
        // empty.
        tv.closeAlert()
        assertFalse(parentalOn)

        // The first pass turns controls on and the second turns them off. Each pass needs a fresh
        // toggle screen, which the end of the loop opens.
        for (on in listOf(true, false)) {
            assertEquals(AlertBase.resolveText(if (on) R.string.enable_parental_controls_title else R.string.disable_parental_controls_title, ""),
                toggle.binding.titleText.text.toString())
            tv.typePin("1234")
            awaitIdling("parental controls ${if (on) "on" else "off"}") { parentalOn.takeIf { it == on } }
            // A correct PIN pops the toggle screen back to the options.
            assertTrue(tv.nextScreen(toggle) is ParentalControlOptionsFragment)
            toggle = press(R.id.restricted_mature_content_txt) as ParentalControlToggleFragment
        }
        // After switching controls off, the last toggle screen opened offers to turn them on
        // again.
        assertEquals(AlertBase.resolveText(R.string.enable_parental_controls_title, ""), toggle.binding.titleText.text.toString())
    }

    /** Change PIN: the current PIN opens the create step, and the new PIN, repeated, replaces it at the operator. */
    @Test fun currentPinLeadsToANewOne() {
        press(R.id.change_pin_txt)
        tv.typePin("1234")
        // Waits for the create step by its type, because the change-PIN screen it replaces is not
        // held for comparison.
        val create = awaitIdling("the create step") { tv.uiController.uiFragment as? CreatePinFragment }
        tv.typePin("8642")
        // Waits for the confirm screen that follows the create step before typing the repeat.
        tv.nextScreen(create)
        tv.typePin("8642")
        awaitIdling("the new PIN stored") { store.accountPin(viewer).takeIf { it == "8642" } }
    }
}
