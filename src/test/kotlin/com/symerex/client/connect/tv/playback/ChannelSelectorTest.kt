/*
 * Robolectric tests of live playback on the TV. They cover tuning at start, from the guide, by
 * channel keys, by typed numbers and by a play link, plus the blackout and quick channel info
 * overlays. Each test connects over ethernet, starts the TV and checks the DrmPlayer in the media
 * session: its state must be PLAY, its channel id must match, and its debug logs must hold a
 * single "open " entry with the live URL. press sends each key's down and up events to the last
 * shell's activity. tunedTo advances the main looper by 100 ms on each try, so delayed work such
 * as the number-key debounce can run.
 */
package com.symerex.client.connect.tv.playback

import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannelAdapter
import com.symerex.client.connect.core.epg.EpgContentView
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.media.blackout.Blackout
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.connect.core.media.blackout.BlackoutPolicyApplier
import app.drm.DrmPlayer
import app.playback.MediaSessionManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.mobile.waitFor
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.shells
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.startTvWatching
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.util.TimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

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
        // The network type is set before the TV starts.
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // A TV box on the home's wired network.
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        app.startTvWatching()
        // currentSession, player and mediaPlayer can each still be null. The safe calls keep the
        // block retrying until a DrmPlayer is playing.
        val player = awaitIdling("the live stream playing") {
            (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)?.takeIf { it.getPlayerState() == PlayerState.PLAY }
        }
        // The first channel of the lineup, since no earlier channel was watched.
        assertEquals("ch-101", MediaSessionManager.getInstance().currentPlayer!!.content.epgChannel.channelId)
        // single() requires exactly one open entry in this player's logs. The text after "open "
        // is the URL.
        val url = player.getDebugLogs().single { it.startsWith("open ") }.removePrefix("open ")
        // The URL serves as the failure message. It must carry the viewer's uid parameter,
        // PRF-1001.
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/live/") && "uid=PRF-1001" in url)
    }

    /**
     * Keys are sent in the order given, each as down then up, so 1, 0, 6 types 106.
     */
    private fun press(vararg keys: Int) = keys.forEach { key ->
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { shells.last().get().dispatchKeyEvent(KeyEvent(it, key)) }
    }

    /** The player plays [channelId]'s live stream from the operator's template. */
    private fun tunedTo(channelId: String) {
        // Both PLAY and the expected channel are required, because the previous channel can still
        // be playing when tuning starts.
        val player = awaitIdling("$channelId playing") {
            // Moving the main looper's clock on by 100 ms per try lets delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)
                ?.takeIf { it.getPlayerState() == PlayerState.PLAY && MediaSessionManager.getInstance().currentPlayer?.content?.epgChannel?.channelId == channelId }
        }
        val url = player.getDebugLogs().single { it.startsWith("open ") }.removePrefix("open ")
        // The URL path holds the channel's mediaId, not its channelId.
        val mediaId = MediaSessionManager.getInstance().currentPlayer!!.content.epgChannel.mediaId
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/live/$mediaId/") && "uid=PRF-1001" in url)
    }

    /**
     * A program selected in the guide on TV (live 101): the remote's focus moved down to Kids Kingdom (104), the
     * select opens the on-air program's info under its row, and its Watch plays 104's live stream.
     */
    @Test fun guideProgramsWatchTunesItsChannel() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        val tv = app.startTvSignedIn()
        // 101 is confirmed to be playing before the guide opens.
        tunedTo("ch-101")
        tv.openFromMenu("Guide")
        val guide = awaitIdling("the guide") { tv.uiController.uiFragment as? LiveTvGuideFragment }
        val rows = awaitIdling("the guide's rows") { guide.view?.let { viewsOf(it) }?.filterIsInstance<EpgContentView>()?.singleOrNull() }
        // The stand-in's programs run on the wall clock, and a program that has ended plays its catch-up on Watch, not
        // 104's live stream: one that ends within a minute is let end before it is chosen.
        val onAir = awaitIdling("104's program on air") { AppManager.sessionHelper.epgService.database.getProgramsByChannelId("ch-104", TimeUtils.now(), false) }
        // The condition holds when end_time minus now lies outside 0..60. For example, 30 left
        // keeps waiting, while 90 left or a negative value (already ended) lets the test go on.
        waitFor(61) { (onAir.end_time - TimeUtils.now() !in 0..60).takeIf { it } }
        // Read again on every call, because focus moves.
        fun focused() = awaitIdling("the focused program") { rows.findFocus() }
        // Two moves down from 101's row. The lineup's rows run 101, 103, 104, 106, so the moves go
        // 101 to 103 to 104.
        repeat(2) { focused().let { from -> from.focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN) } }
        // The row that holds the focused program. Its channel item is checked next.
        val row = rows.findContainingViewHolder(focused()) as EpgChannelAdapter.ChannelRowHolder
        assertEquals("ch-104", row.channelItem.channelId)
        // Select on the focused program opens its info inline under the row.
        focused().performClick()
        // The test waits for the Watch button in the row's inline container to be shown.
        awaitIdling("the program's Watch") { row.inlineContainer.view.findViewById<View>(R.id.info_module_btnplay)?.takeIf { it.isShown } }.performClick()
        tunedTo("ch-104")
    }

    /**
     * Tuning on TV from live channel 101: channel up tunes the next channel the package covers (103), typing 1-0-6 on
     * the remote tunes 106, and the link /play/channel/ch-104 plays 104; each time the player plays that channel's
     * live stream from the operator's template. The clock runs on while the remote's debounce waits.
     */
    @Test fun channelKeysTypedNumberAndPlayLinkTuneTheirChannel() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        val tv = app.startTvWatching()
        tunedTo("ch-101")
        // 102 is not in the lineup, so channel up from 101 lands on 103.
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        tunedTo("ch-103")
        // Three digits in a row. tunedTo's clock steps let the number entry complete.
        press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_6)
        tunedTo("ch-106")
        // The play link goes straight to handleDeepLink, with no remote input.
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/channel/ch-104"))
        tunedTo("ch-104")
    }

    /**
     * A text blackout on TV (the stand-in serves none: the policy is handed to the applier as the blackout controller's
     * timer hands it): the live picture of 101 is covered by the blackout message.
     */
    @Test fun aTextBlackoutCoversLiveWithItsMessage() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        app.startTvWatching()
        tunedTo("ch-101")
        val session = MediaSessionManager.getInstance().currentSession!!
        // The TEXT policy is applied by hand through the session's blackout manager.
        BlackoutPolicyApplier(session.blackoutManager).accept(Blackout(Blackout.Type.TEXT))
        val message = app.getString(R.string.alert_blackout_message)
        // The overlay's text view must be shown and must hold the app's blackout string.
        awaitIdling("the blackout message") { (session.player?.videoView as? BlackoutOverlayView)?.textView?.takeIf { it.isShown && it.text == message } }
    }

    /**
     * The quick channel change info on TV, due after a blackout switch (the stand-in serves none: the switch's news is
     * handed to the session's listeners as the blackout controller hands it): channel up shows it over live 103, the
     * viewer opens the guide from the menu, and 5 seconds on the info goes while the guide stays.
     */
    @Test fun quickChannelInfoGoesAndTheGuideStays() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        val tv = app.startTvWatching()
        tunedTo("ch-101")
        val session = MediaSessionManager.getInstance().currentSession!!
        // The listeners get the program change for the current channel with true as its last
        // argument.
        session.listenerProxy.onProgramChanged(MediaSessionManager.getInstance().currentPlayer!!.content.epgChannel, session.sessionType, true)
        // A cached false means the info is due but not yet shown. A missing key does not count,
        // since null == false is false.
        awaitIdling("the info due") { (SessionManager.getInstance().sessionCache["quickChannelChangeInfoShown"] == false).takeIf { it } }
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        tunedTo("ch-103")
        // null once the overlay fragment has been removed.
        fun info() = tv.childFragmentManager.findFragmentByTag("HelperOverlayFragment")
        awaitIdling("the quick channel info") { info()?.view?.takeIf { it.isShown } }
        press(KeyEvent.KEYCODE_BACK)
        // Back brings up the menu, whose shown Guide button is then clicked.
        awaitIdling("the menu's Guide") { viewsOf(tv.uiController.uiFragment!!.requireView()).firstOrNull { it.isShown && (it as? Button)?.text == "Guide" } }.performClick()
        awaitIdling("the guide") { tv.uiController.uiFragment as? LiveTvGuideFragment }
        // Waits for the info fragment to be removed.
        awaitIdling("the info gone") { (info() == null).takeIf { it } }
        // The guide is still the UI fragment after the info has gone.
        assertTrue(tv.uiController.uiFragment is LiveTvGuideFragment)
    }
}
