/*
 * Checks ContentUtils.isBlockedByParentalRating on a film built from a bare VOD record that has
 * only a rating. The test waits for the remote client config to arrive and signs in. It then runs
 * the same rating checks before and after turning parental_control_enabled on in each of the
 * viewer's stored profiles and reloading the profiles.
 */
package com.symerex.client.connect.core.util

import android.app.Activity
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.rest.data.VideoOnDemandData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ContentUtilsTest {
    /**
     * Parental controls: a film rated in the operator's blocked list (the remote client config) is blocked only once
     * the account has parental controls on (with its PIN set); a film rated outside the list never is.
     */
    @Test fun blockedRatingsNeedParentalControlsOn() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val deps = AppManager.dependencies as DependencyComponent
        // A screen in front runs the start, which loads the operator's client config.
        Robolectric.buildActivity(Activity::class.java).setup()
        // lastConfig has length 0 until the remote config arrives; waiting for it makes the checks
        // below run against the fetched config.
        awaitIdling("the remote client config") { (deps.clientConfig as ClientConfigManager).lastConfig.takeIf { it.length() > 0 } }
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        // Each call builds new content from the rating alone and asks with the profile manager's
        // current state, so it reflects the reload below.
        fun blocked(rating: String) = ContentUtils.isBlockedByParentalRating(deps.clientConfig,
            ContentDataFactory.fromVod(VideoOnDemandData().apply { child_protection_rating = rating }), deps.profileManager)
        // Rated R, which is in the blocked list, but controls are still off, so nothing is blocked
        // yet.
        assertFalse(blocked("R"))

        val viewer = app.backend.store.userNamed("viewer@tvplatform.test")!!
        // Changes the backend's copy of every profile's account; the app sees the change only
        // after the reload below.
        app.backend.store.profiles(viewer).forEach { it["account"].asJsonObject.addProperty("parental_control_enabled", true) }
        // A null result means the reload finished within 15 seconds.
        assertNull(deps.profileManager.loadProfilesCompletable().get(15, TimeUnit.SECONDS))
        assertTrue(blocked("R"))
        // G is outside the blocked list, so it passes even with controls on.
        assertFalse(blocked("G"))
    }
}
