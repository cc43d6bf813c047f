/*
 * Walks an anonymous user's side menu to the settings, device info, legal and privacy screens.
 * Each screen is reached by clicking a row and then building whatever activity the clicked screen
 * started. anonymousMainScreen cancels the start's login, next resolves and sets up the started
 * activity, and rootRow turns a matched label into its clickable menu row. One test first turns on
 * a measurement flag in the test backend's client config, then checks the address the about page's
 * web view loaded.
 */
package com.symerex.client.connect.mobile.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.mobile.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class MenuOptionActivityTest {

    /** Starts the activity [from] asked for, as the system resolves it. */
    private fun next(from: Activity): FragmentActivity {
        val intent: Intent = waitFor { shadowOf(from).nextStartedActivity }!!
        // Resolving through the package manager gives the class the system would launch, so
        // implicit intents work as well as explicit ones. If nothing resolves, the !! fails.
        val name = from.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // asSubclass throws ClassCastException when the resolved activity is not a
        // FragmentActivity, and callers need that type for its fragment manager.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(FragmentActivity::class.java), intent).setup().get()
    }

    /**
     * Searches depth-first for the first TextView whose text is exactly [text], and returns null
     * if none is found.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Settings, device info, legal: for an anonymous user the side menu's rows open their screens through the app's routes. */
    @Test fun sideMenuOpensDeviceInfoAndLegalScreens() {
        val main = anonymousMainScreen()
        val menu = main.findViewById<RecyclerView>(R.id.menu_list)

        // The label is found inside the menu list, and rootRow lifts it to the list's direct
        // child, so the click goes to the whole row.
        menu.withText("Device Info")!!.rootRow(menu).performClick()
        val deviceInfo = next(main)
        assertTrue(deviceInfo is MenuOptionActivity)
        val rows = deviceInfo.findViewById<RecyclerView>(R.id.device_info_list).adapter!!
        // The device info list must hold exactly seven rows.
        assertEquals(7, rows.itemCount)

        menu.withText("Legal")!!.rootRow(menu).performClick()
        val legal = next(main)
        // The Legal screen shows its options as the fragment in its container, not as views of the
        // activity.
        assertTrue(legal.supportFragmentManager.findFragmentById(R.id.fragment_container) is LegalOptionFragment)
        legal.findViewById<View>(R.id.mobile_legal_menu_option_terms_condition).performClick()
        // The terms screen is started by the Legal activity, so its intent is taken from that
        // activity rather than from the main screen.
        val terms = next(legal)
        assertTrue(terms is LegalOptionActivity)
        assertTrue(terms.supportFragmentManager.findFragmentById(R.id.fragment_container) is GenericWebFragment)
    }

    /**
     * About Nielsen Measurement: with the operator's client config turning Nielsen measurement on, the start starts the
     * SDK and Legal's row opens the opt-out page the operator's dictionary names in place of the SDK's.
     */
    @Test fun aboutNielsenLoadsTheOperatorsOptOutPage() {
        (RuntimeEnvironment.getApplication() as BackendApp).backend.store.clientConfig.addProperty("enable_nielsen_logging", true)
        // The client config flag was set on the backend before anything starts, so the start
        // already sees measurement turned on.
        val main = anonymousMainScreen()
        val menu = main.findViewById<RecyclerView>(R.id.menu_list)
        menu.withText("Legal")!!.rootRow(menu).performClick()
        val legal = next(main)
        legal.findViewById<View>(R.id.mobile_legal_menu_option_about_nielsen).performClick()
        // The cast fails if the container holds any fragment other than the about page.
        val about = next(legal).supportFragmentManager.findFragmentById(R.id.fragment_container) as AboutNielsenFragment
        // lastLoadedUrl records the last address given to the web view, so this compares the
        // operator's opt-out address with what the about page actually loaded.
        assertEquals("https://secure.tvplatform.test/legal/nielsen-opt-out", shadowOf(about.webView).lastLoadedUrl)
    }

    /**
     * Privacy: the side menu's Privacy row opens the privacy menu; after Allow on Viewership Data Sharing the menu, back
     * in front, reads Allow.
     */
    @Test fun privacyMenuReadsAllowAfterAllow() {
        val main = anonymousMainScreen()
        val menu = main.findViewById<RecyclerView>(R.id.menu_list)
        menu.withText("Privacy")!!.rootRow(menu).performClick()
        // The privacy screen is built here instead of through next, because the controller has to
        // be kept so the activity can be paused and resumed later.
        val privacy = Robolectric.buildActivity(LegalOptionActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }!!).setup()
        privacy.get().findViewById<View>(R.id.viewership_data_sharing_section).performClick()
        // The agreement screen is started by the privacy screen, so its intent is taken from the
        // privacy activity.
        val agreement = next(privacy.get())
        agreement.findViewById<View>(R.id.agreement_allow_btn).performClick()
        // Pausing and then resuming brings the privacy menu back to the front, where its sharing
        // status is read after Allow.
        privacy.pause().resume()
        assertEquals("Allow", privacy.get().findViewById<TextView>(R.id.viewership_sharing_status).text.toString())
    }

    /** The main screen of an anonymous user: the start's login screen cancelled. */
    private fun anonymousMainScreen(): MainActivity {
        // For a user with no session, the shell starts the login screen. That intent is consumed
        // here and used to build the screen.
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, waitFor { shadowOf(shell).nextStartedActivity }).setup()
        // Cancelling the login form leaves the user anonymous. After the form is torn down, the
        // shell's next started intent is the main screen.
        login.get().findViewById<View>(R.id.login_cancel_button).performClick()
        login.pause().stop().destroy()
        return next(shell) as MainActivity
    }

    /**
     * Recurses up the parent chain until the view is a direct child of [list]. [this] must lie
     * inside [list]; otherwise the climb reaches a parent that is not a View and the cast throws.
     */
    private fun View.rootRow(list: RecyclerView): View = if (parent === list) this else (parent as View).rootRow(list)
}
