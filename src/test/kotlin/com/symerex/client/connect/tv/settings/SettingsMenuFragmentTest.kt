/*
 * Exercises the TV settings screens on a signed-in TV under Robolectric. It covers the profile and
 * entry list, signing out and starting again, the preferred streaming apps list, the measurement
 * opt-out page under Legal, and the Legal pages opened with the remote. Screens are reached
 * through menu buttons, or by pushing a SettingsMenuFragment onto the TV's UI controller and
 * choosing an option with chooseInSettings. That option is pressed through press, which focuses
 * the view and sends a center key down and up to the activity. Each wait reads the UI controller's
 * top fragment until it is the expected type, and the shells are closed after every test.
 */
package com.symerex.client.connect.tv.settings

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import app.about.NielsenMeasurementsFragment
import app.playback.MediaSessionManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.settings.legal.DNSFragment
import com.symerex.client.connect.tv.settings.legal.LegalMenuFragment
import com.symerex.client.connect.tv.settings.preferredstreamingapps.PreferredStreamingAppsFragment
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.shells
import flagstore.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class SettingsMenuFragmentTest {

    @After fun close() = closeTvShells()

    /**
     * TV settings: the recordings screen's settings button opens the settings screen, with the account's profiles to
     * switch to and the entries for parental controls, device info, legal and signing out.
     */
    @Test fun settingsListTheProfilesAndTheSettingsEntries() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Dvr")
        val recordings = awaitIdling("the recordings screen") { tv.uiController.uiFragment as? ManageRecordingsFragment2 }
        // The settings button is found by id in the recordings screen's tree and clicked, which is
        // the route a viewer takes to settings.
        awaitIdling("the settings button") { viewsOf(recordings.requireView()).firstOrNull { it.id == R.id.settings_icon } }.performClick()
        val settings = awaitIdling("the settings screen") { tv.uiController.uiFragment as? SettingsMenuFragment }
        val texts = awaitIdling("the profiles") {
            // Waiting on a profile name means the account's profiles have loaded, not only the
            // fixed entries. Only shown views count.
            viewsOf(settings.requireView()).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.takeIf { "Kids" in it } }
        // The full list of texts is the failure message, so a miss prints everything that was
        // shown.
        assertTrue(texts.toString(), texts.containsAll(listOf("Alex", "Kids", "Parental Controls", "Device Info", "Legal", "Sign Out")))
    }

    /**
     * TV sign-out: Yes on the settings' Sign Out question signs the viewer out and starts the app again signed out: a
     * signed-out viewer's menu, whose Signin opens the login form; nothing asked of the ended session brings up an
     * alert (the signed-out menu starts no channel). The sign-out stops the start's channel, which plays on the home's wired
     * network; the stream manager is slow to answer its keep-alives, so the stop cancels one under way (no loss of network).
     */
    @Test fun signingOutReturnsToTheSignedOutStart() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        // Every keep-alive answer from the test backend is held back 400 ms, so one is still
        // pending when sign-out stops playback.
        app.backend.store.keepAliveAnswerMs = 400
        val tv = app.startTvSignedIn()
        // The activity is kept now, so the restart intent can be read from it after sign-out.
        val shell = tv.requireActivity()
        // Sign-out is only tried once the channel is actually playing, so there is a playback, and
        // a keep-alive, for the stop to cancel.
        awaitIdling("the start's channel playing") { MediaSessionManager.getInstance().currentSession?.mediaController?.playbackState
            ?.takeIf { it.state == PlaybackStateCompat.STATE_PLAYING } }
        tv.chooseInSettings(R.id.tv_settings_menu_option_sign_out)
        // isShowing excludes an alert that was shown earlier and already dismissed.
        val question = awaitIdling("the sign-out question") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Signing out starts MainShellActivity anew, and the shadow records that start as the next
        // started intent.
        val start = awaitIdling("the start again") { shadowOf(shell).nextStartedActivity }
        assertEquals(MainShellActivity::class.java.name, start.component!!.className)
        // Robolectric does not launch started activities by itself, so the recorded intent is
        // built into a running activity here. That activity is added to shells along with the
        // other shells the test opened.
        val again = Robolectric.buildActivity(MainShellActivity::class.java, start).setup().also { shells += it }.get()
        // A signed-out menu is recognised by a Signin button and the absence of a Dvr button. Both
        // casts give null until the TV fragment and its menu are in place.
        awaitIdling("a signed-out menu") { ((again.supportFragmentManager.findFragmentById(R.id.main_shell_container) as? TvMainFragment)
            ?.uiController?.uiFragment as? MainMenuFragment)?.let { menu ->
            viewsOf(menu.requireView()).filterIsInstance<Button>().map { it.text.toString() }.takeIf { "Signin" in it && "Dvr" !in it } } }
        (again.supportFragmentManager.findFragmentById(R.id.main_shell_container) as TvMainFragment).openFromMenu("Signin")
        val form = awaitIdling("the login form") { shadowOf(again).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, form.component!!.className)
        (Robolectric.buildActivity(LoginActivity::class.java, form).setup().get().supportFragmentManager
            .findFragmentById(R.id.fragment_container) as LoginFragment).onCancelLogin()
        // The latest alert is still the sign-out question. That shows neither the ended session
        // nor the cancelled login brought up another alert.
        assertEquals(question, ShadowAlertDialog.getLatestAlertDialog())
    }

    /**
     * TV preferred streaming apps: the screen lists the operator's streaming apps, which the sign-in's sequence loads
     * (the settings row itself shows only for the providers SettingsMenuFragment names, so the screen is opened directly).
     */
    @Test fun preferredStreamingAppsListTheOperatorsApps() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        // The screen is pushed onto the UI controller directly instead of being reached through a
        // settings row.
        tv.uiController.pushUIFragment(PreferredStreamingAppsFragment(), true)
        // view is null until the fragment has created it. The wait ends when both operator app
        // names are shown, which requires the sign-in's sequence to have loaded them.
        awaitIdling("the operator's apps") { (tv.uiController.uiFragment as? PreferredStreamingAppsFragment)?.view?.let { view ->
            viewsOf(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
                .takeIf { it.containsAll(listOf("Prairie Plus", "Lakeside Go")) } } }
    }

    /**
     * TV About Nielsen, with the operator's client config turning Nielsen measurement on: the start starts the SDK, and
     * Settings → Legal → About Nielsen loads the operator's opt-out page (the dictionary's nielsen_optout_url) in its place.
     */
    @Test fun aboutNielsenLoadsTheOperatorsOptOutPage() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The flag goes into the backend's client config before the start, so the start already
        // sees it.
        app.backend.store.clientConfig.addProperty("enable_nielsen_logging", true)
        val tv = app.startTvSignedIn()
        tv.chooseInSettings(R.id.tv_settings_menu_option_legal)
        // The entry is clicked only once it is shown, which it is with the measurement flag on.
        awaitIdling("About Nielsen") { (tv.uiController.uiFragment as? LegalMenuFragment)?.view?.findViewById<View>(R.id.tv_legal_menu_option_about_nielsen)
            ?.takeIf { it.isShown } }.performClick()
        val page = awaitIdling("the About Nielsen page") { (tv.uiController.uiFragment as? NielsenMeasurementsFragment)?.view }
        // The shadow WebView records the last URL it was asked to load, so this checks the page
        // requested, not one rendered.
        assertEquals("https://secure.tvplatform.test/legal/nielsen-opt-out", shadowOf(page.findViewById<WebView>(R.id.webview_about_nielsen)).lastLoadedUrl)
    }

    /**
     * TV Legal, with the operator's flags for its pages on: the center key on Terms of Service opens the dictionary's terms, and on
     * Do Not Sell My Personal Information its page, whose switches the center key resets.
     */
    @Test fun legalsTermsAndDoNotSellOpenOnTheCenterKey() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        // The flags are written straight into the feature flag cache after the start and before
        // Legal is opened.
        listOf("enable_privacy_center", "enable_accessibility_statement", "enable_do_not_sell_personal_Information", "enable_privacy_policy")
            .forEach { FeatureFlagStore.featureFlagCache[it] = true }
        tv.chooseInSettings(R.id.tv_settings_menu_option_legal)
        // Keys are sent only once the menu is resumed.
        val legal = awaitIdling("the legal menu") { (tv.uiController.uiFragment as? LegalMenuFragment)?.takeIf { it.isResumed } }
        tv.press(legal.requireView().findViewById(R.id.tv_legal_menu_option_terms_condition), KeyEvent.KEYCODE_DPAD_CENTER)
        val terms = awaitIdling("the terms") { (tv.uiController.uiFragment as? PrivacyInfoFragment)?.view }
        assertEquals("Terms of Service", terms.findViewById<TextView>(R.id.title_txt).text.toString())
        // Only the start of the description is checked, because the terms text goes on past it.
        assertTrue(terms.findViewById<TextView>(R.id.description_text).text.startsWith("Terms of Service, version 1."))
        // Back is pressed with the focus on the terms title, and it should take the terms screen
        // away.
        tv.press(terms.findViewById(R.id.title_txt), KeyEvent.KEYCODE_BACK)
        // The same Legal fragment object is awaited to resume, which proves Back returned to it
        // and did not create a new menu.
        awaitIdling("the legal menu again") { legal.takeIf { it.isResumed } }
        tv.press(legal.requireView().findViewById(R.id.tv_legal_menu_option_dns), KeyEvent.KEYCODE_DPAD_CENTER)
        val dns = awaitIdling("the Do Not Sell page") { (tv.uiController.uiFragment as? DNSFragment)?.view }
        // After this center press, both switches are expected to read On.
        tv.press(dns.findViewById(R.id.dns_local_switch), KeyEvent.KEYCODE_DPAD_CENTER)
        // The full list pins every shown text on the page and their order as viewsOf walks them.
        assertEquals(listOf("Do Not Sell My Personal Information", "You can ask us not to sell your personal information. Your choice applies to this account.",
            "To learn more, visit the privacy page of your TV provider's website.", "On", "On"),
            viewsOf(dns).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() })
    }

    /** Puts the focus on [view] and presses [key] on the remote: down, then up, handed to the activity. */
    private fun TvMainFragment.press(view: View, key: Int) {
        // The shadow's current focus is set too, so the activity's key dispatch finds this view
        // focused.
        view.requestFocus()
        shadowOf(requireActivity()).setCurrentFocus(view)
        requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        // The up event follows the down event, as a real key press ends.
        requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
    }

    /** Opens the settings screen and picks one of its options with the remote's center key, as the viewer does. */
    private fun TvMainFragment.chooseInSettings(optionId: Int) {
        // The screen is pushed straight onto the UI controller. It is then awaited on top and
        // resumed before any key is sent to it.
        uiController.pushUIFragment(SettingsMenuFragment(), false)
        val settings = awaitIdling("the settings screen") { (uiController.uiFragment as? SettingsMenuFragment)?.takeIf { it.isResumed } }
        press(settings.requireView().findViewById(optionId), KeyEvent.KEYCODE_DPAD_CENTER)
    }
}
