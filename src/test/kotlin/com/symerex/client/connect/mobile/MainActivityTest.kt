package com.symerex.client.connect.mobile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import alert.AlertPresenterState
import alert.ErrorAlert
import app.tiles2.NamedTileList
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class MainActivityTest {

    private fun nextOf(activity: Activity): Intent? = waitFor { shadowOf(activity).nextStartedActivity }

    /** The start for a logged-out user who cancels its login screen (anonymous use is allowed): the main screen it opens. */
    private fun anonymousMainScreen(): ActivityController<MainActivity> {
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val shell = launcher.get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, nextOf(shell)).setup()
        login.get().findViewById<View>(R.id.login_cancel_button).performClick()
        assertTrue(login.get().isFinishing)
        login.pause().stop().destroy()
        val open = nextOf(shell)!!
        assertEquals(MainActivity::class.java.name, shell.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
        // The launcher finished once it opened the main screen: it leaves as on a device.
        assertTrue(shell.isFinishing)
        launcher.pause().stop().destroy()
        return Robolectric.buildActivity(MainActivity::class.java, open).setup()
    }

    /** Main screen: the one the anonymous start opens stays and shows the backend's home sections in the Featured tab. */
    @Test fun anonymousStartOpensTheFeaturedHomeSections() {
        val main = anonymousMainScreen().get()
        val featured = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().single()
        val sections = waitFor { featured.items.map { (it.data as NamedTileList).name }.takeIf { "Featured Movies" in it } }
        assertTrue("home sections: " + featured.items.map { it.data }, sections != null && "On Now" in sections)
        assertNull(waitFor(2) { shadowOf(main).nextStartedActivity })
    }

    /**
     * Deep links: a link to a screen the main screen has no tab for shows the deep link error over it; once that is
     * dismissed the main screen sends the user home (the home route's link).
     */
    @Test fun aDeepLinkNoTabServesShowsTheDeepLinkErrorThenGoesHome() {
        val main = anonymousMainScreen()
        val screen = main.get()
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(screen.getString(R.string.scheme) + "://" + screen.packageName + "/no-such-screen")))
        val error = awaitIdling("the deep link error") { (AlertPresenterState.current as? ErrorAlert)?.takeIf { it.errorType == ErrorType.DEEPLINK_ERROR } }
        error.dialog!!.dismiss()
        val home = awaitIdling("the home link") { shadowOf(screen).nextStartedActivity }
        assertEquals(screen.getString(R.string.path_home), home.data?.path)
        assertEquals(MainActivity::class.java.name, screen.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
    }
}
