package com.symerex.client.connect.mobile.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ProfileActivityTest {

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Profiles: once the viewer is signed in, the main screen the start opens asks which profile watches; the profile
     * picked there becomes the active one and the screen closes.
     */
    @Test fun signedInViewerPicksTheKidsProfile() {
        assertEquals(LoginStatus.LoggedIn, (RuntimeEnvironment.getApplication() as BackendApp).signIn())
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val open = awaitIdling("the main screen") { shadowOf(launcher.get()).nextStartedActivity }
        launcher.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup()
        val pick = awaitIdling("the profile choice") { shadowOf(main.get()).nextStartedActivity }
        assertEquals(ProfileActivity::class.java.name, pick.component!!.className)
        main.pause().stop()

        val profiles = Robolectric.buildActivity(ProfileActivity::class.java, pick).setup().get()
        val list = profiles.findViewById<View>(R.id.profile_selection_recycler_view)
        var row = awaitIdling("the profiles") { list.withText("Kids") }
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        awaitIdling("the switch") { profiles.isFinishing.takeIf { it } }
        assertEquals("PRF-1002", (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId)
    }
}
