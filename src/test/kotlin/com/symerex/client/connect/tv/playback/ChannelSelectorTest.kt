package com.symerex.client.connect.tv.playback

import android.net.ConnectivityManager
import app.drm.DrmPlayer
import app.playback.MediaSessionManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.startTvWatching
import com.symerex.client.mediaengine.PlayerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class ChannelSelectorTest {

    @After fun close() = closeTvShells()

    /**
     * Play live on TV: once the signed-in viewer's profile is chosen, the TV face plays the first channel of the lineup
     * the viewer's package covers (Lakeside News, 101: no channel was watched before): the player opens the operator's
     * live stream (its live URL template, with the viewer's session parameters) and plays.
     */
    @Test fun signedInStartPlaysTheFirstPlayableChannelsStream() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // A TV box on the home's wired network.
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        app.startTvWatching()
        val player = awaitIdling("the live stream playing") {
            (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)?.takeIf { it.getPlayerState() == PlayerState.PLAY }
        }
        assertEquals("ch-101", MediaSessionManager.getInstance().currentPlayer!!.content.epgChannel.channelId)
        val url = player.getDebugLogs().single { it.startsWith("open ") }.removePrefix("open ")
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/live/") && "uid=PRF-1001" in url)
    }
}
