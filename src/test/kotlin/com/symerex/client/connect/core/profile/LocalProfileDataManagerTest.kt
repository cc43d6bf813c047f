/*
 * Checks LocalProfileDataManager's active profile and its saved list, using a PreferencesManager
 * over the test application that is also set as the shared instance. Profiles p1 to p12 are
 * created and each made active in turn, then p5 is made active again before saveProfiles. A second
 * manager built on the same preferences reads back only what was saved.
 */
package com.symerex.client.connect.core.profile

import com.symerex.client.connect.core.util.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalProfileDataManagerTest {

    /** Selecting a profile makes it the one active profile; the ten most recent survive a restart. */
    @Test fun selectedProfileIsActiveAndOnlyRecentOnesAreKept() {
        val prefs = PreferencesManager(RuntimeEnvironment.getApplication()).also { PreferencesManager.instance = it }
        val manager = LocalProfileDataManager(prefs)
        (1..12).forEach { manager.setActiveProfile(manager.getOrCreateProfile("p$it")) }
        manager.setActiveProfile(manager.getProfile("p5")!!)
        manager.saveProfiles()

        // A new manager on the same prefs stands for the restart, because it sees only what
        // saveProfiles wrote.
        val restarted = LocalProfileDataManager(prefs)
        assertTrue(restarted.getProfile("p5")!!.is_active_profile)
        assertFalse(restarted.getProfile("p12")!!.is_active_profile)
        // With twelve profiles and ten kept, the oldest by activation drop out: p2 is gone while
        // p4 remains.
        assertNull(restarted.getProfile("p2"))
        assertEquals("p4", restarted.getProfile("p4")?.profile_id)
    }
}
