package com.symerex.client.connect.core.login

import com.symerex.client.connect.core.recording.DalnoVikGroup
import com.symerex.client.connect.core.recording.RecordingManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.symerex.client.connect.mobile.BackendApp
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ZzProbeTest {
    private val screen = LoginScreen()
    private val app = screen.app
    private fun dump(tag: String) { println("== $tag"); app.backend.calls.forEach { println("   $it") }; app.backend.calls.clear() }

    @Test fun probe() {
        RecordingManager.initialized = false
        println("login " + screen.logIn("viewer@tvplatform.test", "watch-tv-42"))
        app.backend.calls.clear()
        val group = DalnoVikGroup("ser-county-line", false, 0, emptyList(), true)
        println("series start: " + RecordingManager.internalStartDalnoVik(group, "County Line").get(15, TimeUnit.SECONDS))
        println("group now: " + RecordingManager.getDalnoVikGroup("ser-county-line")?.let { it.seriesId + " all=" + it.isAllChannels + " ch=" + it.channelIds })
        println("store: " + app.backend.store.seriesRecordings.values.flatten())
        dump("series start")
        println("series cancel: " + runCatching { RecordingManager.cancelDalnoVikById("ser-county-line").get(15, TimeUnit.SECONDS) })
        println("store after: " + app.backend.store.seriesRecordings.values.flatten())
        dump("series cancel")
        var switched: Any? = null
        screen.deps.profileManager.switchActiveProfileSingle("PRF-1002").subscribe({ switched = it.profile_id }, { switched = it })
        println("switch: " + runCatching { screen.await("switch") { switched } })
        println("active: " + screen.deps.profileManager.activeProfileId)
        dump("switch")
    }
}
