/*
 * Exercises the create-PIN flow on the TV face for an account that has no PIN. The @Before step
 * opens parental controls, types a first PIN and waits for the confirm screen, so both tests start
 * on ConfirmPinFragment. Each test then types the repeat and checks the PIN stored at the backend,
 * the alert title and the backend's call log.
 */
package app.parentalcontrol

import alert.AlertBase
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.TvMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class CreatePinFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp
    private val store get() = app.backend.store
    /**
     * A getter, so the lookup runs on each use against the application Robolectric created for the
     * current test.
     */
    private val family get() = store.userNamed("family@tvplatform.test")!!
    private lateinit var tv: TvMainFragment

    /** The family account has no PIN: its parental controls row opens the create step; a PIN typed there asks to be repeated. */
    @Before fun typeANewPin() {
        tv = app.tvFace("family@tvplatform.test", "popcorn-night")
        val create = tv.openParentalControls()
        assertTrue(create is CreatePinFragment)
        tv.typePin("4321")
        assertTrue(tv.nextScreen(create) is ConfirmPinFragment)
    }

    /** Create PIN on TV: the repeated PIN becomes the account's PIN at the operator, and the screen says it was set. */
    @Test fun repeatedPinIsStored() {
        tv.typePin("4321")
        // Waits on the fake backend's store rather than the UI, polling until the account PIN
        // equals the typed one.
        awaitIdling("the PIN stored") { store.accountPin(family).takeIf { it == "4321" } }
        assertEquals(AlertBase.resolveText(R.string.pin_updated_title, ""), alertTitle())
    }

    /** Another PIN than the created one is refused without a call, and closing the alert starts the flow over. */
    @Test fun mismatchSendsNothingAndStartsOver() {
        // Captured before typing, so nextScreen can wait for a screen other than this confirm step
        // once the alert is closed.
        val confirm = tv.uiController.uiFragment
        tv.typePin("4322")
        assertEquals(AlertBase.resolveText(R.string.pin_mismatch_title, ""), alertTitle())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertTrue(tv.nextScreen(confirm) is CreatePinFragment)
        assertEquals("", store.accountPin(family))
        // No recorded backend call mentions pin.json, so the mismatch never reached the operator.
        assertEquals(emptyList<String>(), app.backend.calls.filter { "pin.json" in it })
    }
}
