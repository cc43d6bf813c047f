package com.symerex.client.connect.tv

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.arvigwifi.tv.platform.R
import alert.AlertBase
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.search.SearchFragment
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class TvMainFragmentTest {

    @After fun close() = closeTvShells()

    private fun idleUntil(seconds: Int, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    /** The start with a viewer who doesn't sign in: "No" to the start's sign-in prompt, cancel on the login form. */
    private fun startLoggedOut(): TvMainFragment {
        AlertBase.reset() // a fresh process has no alert up: an earlier test's may still count as showing in this sandbox
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup().also { shells += it }.get()
        val tv = { shell.supportFragmentManager.findFragmentById(R.id.main_shell_container) as? TvMainFragment }
        var answered = false
        idleUntil(30) {
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            if (!answered && prompt != null && prompt.isShowing) {
                answered = true
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            }
            shadowOf(shell).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name }?.let {
                val login = Robolectric.buildActivity(LoginActivity::class.java, it).setup().get()
                (login.supportFragmentManager.findFragmentById(R.id.fragment_container) as LoginFragment).onCancelLogin()
            }
            tv()?.uiController?.uiFragment != null
        }
        return tv()!!
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun menuButton(tv: TvMainFragment, text: String): Button {
        val menu = tv.uiController.uiFragment as MainMenuFragment
        idleUntil(5) { buttons(menu.requireView()).any { it.text == text } }
        return buttons(menu.requireView()).first { it.text == text }
    }

    /**
     * The TV face after the start: the shell hosts TvMainFragment with the main menu, whose ribbon holds the
     * operator's menu items for a signed-out viewer (no settings, a sign-in item); Search on it opens the TV
     * search screen over the menu.
     */
    @Test fun mainMenuOpensAfterTheStart() {
        val tv = startLoggedOut()
        val search = menuButton(tv, "Search")
        assertEquals(listOf("Home", "Guide", "Shows", "Movies", "Search", "Signin"),
            buttons(tv.uiController.uiFragment!!.requireView()).map { it.text.toString() })

        search.performClick()
        assertTrue(idleUntil(5) { tv.uiController.uiFragment is SearchFragment })
    }

    /**
     * A signed-in viewer's TV start asks who is watching (the account's profiles as tiles); choosing one leaves the
     * question and gives the menu of a signed-in viewer (recordings, no sign-in item).
     */
    @Test fun signedInStartAsksWhoIsWatchingThenOpensTheMenu() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        assertFalse((AppManager.dependencies as DependencyComponent).profileManager.isProfileSelectionNeeded())
        val items = listOf("Home", "Guide", "Shows", "Movies", "Dvr", "Search")
        awaitIdling("the signed-in menu: " + items) { buttons(tv.uiController.uiFragment!!.requireView()).map { it.text.toString() }.takeIf { it == items } }
    }

    /** The question who is watching shows a tile for each of the account's profiles: an avatar and the name, each with a size. */
    @Test fun whoIsWatchingShowsATileForEachProfile() {
        val tiles = (RuntimeEnvironment.getApplication() as BackendApp).startTvAskingWhoIsWatching()
        val names = awaitIdling("the tiles laid out") { viewsOf(tiles).filter { it.id == R.id.profile_name }.takeIf { it.size == 2 && it.all { n -> n.width > 0 } } }
        assertEquals(listOf("Alex", "Kids"), names.map { (it as android.widget.TextView).text.toString() })
        assertTrue(viewsOf(tiles).filter { it.id == R.id.avatar }.all { it.width > 0 && it.height > 0 })
    }
}
