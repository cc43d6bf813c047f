/*
 * Checks that LaunchItemsManager keeps one last-open time per app component. The manager comes
 * from Robolectric.setupService. app builds an AppItem for a named package from a hand-made
 * ResolveInfo. waitFor polls because the manager's stored time is checked only after
 * onItemLaunched has returned.
 */
package com.symerex.client.connect.tv.launcher.apps

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LaunchItemsManagerTest {

    /**
     * Package tv.<name> with activity tv.<name>.Main. Each call makes a new AppItem, and a new
     * item for the same package shows the time the manager stored.
     */
    private fun app(manager: LaunchItemsManager, name: String) = AppItem(manager, ResolveInfo().apply {
        nonLocalizedLabel = name
        activityInfo = ActivityInfo().apply {
            packageName = "tv.$name"; this.name = "tv.$name.Main"; applicationInfo = ApplicationInfo().apply { packageName = "tv.$name" }
        }
    }, null)

    /**
     * Polls every 10 ms for up to 5 s and returns either way. The assertEquals that follows
     * reports a miss.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    /** The launcher keeps one last-open time per app: a new launch replaces it, other apps stay unopened. */
    @Test fun launchingAnAppStoresItsLastOpenTime() {
        val manager = Robolectric.setupService(LaunchItemsManager::class.java)
        val player = app(manager, "player")
        // 0 stands for never opened.
        assertEquals(0L, player.lastOpen)

        manager.onItemLaunched(player)
        val first = player.lastOpen
        waitFor { manager.lastOpen(player.component) == first }
        assertEquals(first, manager.lastOpen(player.component))

        // 5 ms apart, so the second launch's time can differ from the first.
        Thread.sleep(5)
        manager.onItemLaunched(player)
        val second = player.lastOpen
        waitFor { manager.lastOpen(player.component) == second }
        // A new AppItem for the same package gets the replaced time, while an unlaunched package
        // still reads 0.
        assertEquals(second, app(manager, "player").lastOpen)
        assertEquals(0L, app(manager, "news").lastOpen)
    }
}
