package com.symerex.client.connect.mobile

import android.app.Activity
import android.content.Intent
import android.view.View
import app.tiles2.NamedTileList
import com.arvigwifi.tv.platform.R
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class MainActivityTest {

    private fun nextOf(activity: Activity): Intent? = waitFor { shadowOf(activity).nextStartedActivity }

    /**
     * Main screen: a logged-out user who cancels the start's login screen (anonymous use is allowed) gets the main screen,
     * which stays and shows the backend's home sections in the Featured tab.
     */
    @Test fun anonymousStartOpensTheFeaturedHomeSections() {
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, nextOf(shell)).setup()
        login.get().findViewById<View>(R.id.login_cancel_button).performClick()
        assertTrue(login.get().isFinishing)
        login.pause().stop().destroy()
        val open = nextOf(shell)!!
        assertEquals(MainActivity::class.java.name, shell.packageManager.resolveActivity(open, 0)!!.activityInfo.name)

        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        val featured = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().single()
        val sections = waitFor { featured.items.map { (it.data as NamedTileList).name }.takeIf { "Featured Movies" in it } }
        assertTrue("home sections: " + featured.items.map { it.data }, sections != null && "On Now" in sections)
        assertNull(waitFor(2) { shadowOf(main).nextStartedActivity })
    }
}
