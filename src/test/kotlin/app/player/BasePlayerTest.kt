/*
 * Drives the TV app under Robolectric through live, VOD, catch-up and start-over playback, and
 * checks what the media session, its player and the TV's screens do in each case. Most tests start
 * from watchingLive or watchingAProgramWithItsCatchup, which connect a wired network, start the TV
 * and return the TV with the first session that plays. Each test then acts through a deep link, a
 * player callback or a click, and polls with awaitIdling until the expected state appears. The
 * current session from MediaSessionManager is the shared state the tests read. closeTvShells runs
 * after each test so every test starts with no TV open.
 */
package app.player

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.media.tv.TvContract
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.drm.DrmPlayer
import android.view.View
import android.widget.TextView
import app.playback.MediaSessionManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.shells
import com.symerex.client.connect.tv.playback.PlaybackOptionsOverlayFragment
import com.symerex.client.connect.tv.startTvWatching
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerState
import org.junit.After
import postroll.PostrollFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The qualifiers pick a landscape television configuration, so the TV layouts and resources are
 * the ones inflated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class BasePlayerTest {

    /**
     * Runs after every test so TV shells started by one test are closed before the next one
     * begins.
     */
    @After fun close() = closeTvShells()

    /**
     * Play live, its error path: when the player reports a stream it can't play (an error without a title), the
     * playing session publishes the error with its code to its media controllers and stops.
     */
    @Test fun aPlayerErrorStopsTheSessionWithItsCode() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // Only the session is needed here, so the TV half of the pair is dropped.
        val session = watchingLive().second
        // Each state the controllers get, with the session's own as it comes: the TV's silent retry may play the channel again after.
        val states = ArrayList<Pair<PlaybackStateCompat, State>>()
        // The callback is registered before the error is raised, so the error state can't be
        // published before anything listens.
        MediaControllerCompat(app, session.mediaSessionToken).registerCallback(object : MediaControllerCompat.Callback() {
            // The state machine's state is captured at the moment of each callback because a later
            // retry may move it on again.
            override fun onPlaybackStateChanged(state: PlaybackStateCompat) { states += state to session.stateMachine.state }
        }, null)
        // The error is raised directly on the session's player, as the media engine would report
        // it; only the code matters to the checks below.
        session.player!!.onError(MediaException(0x80020001L, "Source error"))
        // Polls until the first state is STATE_ERROR with the same code under ERRORCODE in its
        // extras, then keeps the machine state recorded with it; later states from a retry are
        // ignored.
        val (_, stopped) = awaitIdling("the error state with its code") { states.firstOrNull { (it, _) -> it.state == PlaybackStateCompat.STATE_ERROR && it.extras!!.getLong("ERRORCODE") == 0x80020001L } }
        assertEquals(State.STOPPED, stopped)
    }

    /**
     * Live on TV, the stream lost for want of a network: the player reports no internet (code 9); the TV's network
     * error screen shows and stays as the session stops, and once the network is back (its broadcast) the screen goes
     * and the channel plays again.
     */
    @Test fun aNetworkErrorScreenStaysUntilTheNetworkIsBackThenTheChannelPlays() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The TV is kept because the network error layout is read from its playback fragment.
        val (tv, session) = watchingLive()
        // The channel is remembered so the last check can confirm that the same channel resumes,
        // not another one.
        val channel = MediaSessionManager.getInstance().currentPlayer!!.content!!.epgChannel!!.channelId
        session.player!!.onError(MediaException(9L, "No internet"))
        // Waits for the stop first, so the screen is checked after the session has reacted to the
        // error.
        awaitIdling("the session stopped") { session.takeIf { it.stateMachine.state == State.STOPPED } }
        // Advances the main looper by a second, so main-thread work posted with a short delay runs
        // before the screen's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val screen = tv.playbackFragment.networkErrorLayout
        assertEquals(View.VISIBLE, screen.visibility)

        // Sending the connectivity-change broadcast is what triggers the recovery the next poll
        // waits for.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // All four conditions must hold at once: the layout is gone, a current session is not
        // stopped, its player is in PLAY, and it plays the remembered channel. The session is read
        // again on each poll because recovery may create a new one.
        awaitIdling("the screen gone, the channel playing again") {
            MediaSessionManager.getInstance().currentSession?.takeIf { screen.visibility == View.GONE && it.stateMachine.state != State.STOPPED
                && it.player?.mediaPlayer?.getPlayerState() == PlayerState.PLAY && MediaSessionManager.getInstance().currentPlayer?.content?.epgChannel?.channelId == channel }
        }
    }

    /**
     * Play VOD on TV: a play link to a film the viewer holds (Silent Pines, in Premium Movies) plays it and it goes on
     * playing (it is not paused once started); at its end (the player reports it) the TV, with no next episode to
     * offer, goes back to live.
     */
    @Test fun aHeldFilmPlaysToItsEndThenLiveReturns() {
        val (tv, session) = watchingLive()
        // The deep link plays the film in the same session object that was playing live, which the
        // polls below rely on.
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/vod/vod-2004"))
        // The content id and the PLAY state are both required, so the poll can't match the live
        // player that runs until the switch.
        val film = awaitIdling("the film playing") {
            session.player?.takeIf { session.session?.content?.id == "vod-2004" && it.mediaPlayer?.getPlayerState() == PlayerState.PLAY }
        }
        // Five seconds of main-looper time pass, so a pause soon after the start would show in the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(PlayerState.PLAY, film.mediaPlayer!!.getPlayerState())
        // mediaTime2 must have advanced at least as far as the five seconds just idled.
        assertTrue(film.mediaTime2 >= 5)

        // Calls the end-of-media callback directly instead of playing the film to its real end.
        film.onEndOfMedia()
        // Live is recognised by the session's media type, and the player must be in PLAY, not only
        // switched over.
        awaitIdling("live again") {
            session.takeIf { it.session?.mediaType == MediaConstants.MEDIA_TYPE.LIVE && it.player?.mediaPlayer?.getPlayerState() == PlayerState.PLAY }
        }
    }

    /**
     * Watch Next: a film watched part way (then a channel) is published to the TV launcher's Watch Next row when the
     * app goes to the background, with where the viewer left it. The row takes only what plays out of home (the
     * launcher may open it anywhere): this operator lets films play out of home. The viewer leaves as another channel
     * is tuned: its live session, made from the guide as the tune starts, carries its channel (the recents load
     * leaves the channel playing out by it).
     */
    @Test fun aFilmWatchedPartWayReachesWatchNext() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The flag is set before watchingLive starts the TV, so the app sees it from the start.
        app.backend.store.clientConfig.addProperty("enable_play_vod_ooh", true)
        val (tv, session) = watchingLive()
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/vod/vod-2004"))
        awaitIdling("the film playing") {
            session.player?.takeIf { session.session?.content?.id == "vod-2004" && it.mediaPlayer?.getPlayerState() == PlayerState.PLAY }
        }
        // A minute of playback is simulated, so the stored position is at least 60 000 ms, which
        // the last assertion checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // Tuning to a channel stops the film, and that stop writes the film's position.
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/channel/ch-104"))
        awaitIdling("live again") {
            session.takeIf { it.session?.mediaType == MediaConstants.MEDIA_TYPE.LIVE && it.player?.mediaPlayer?.getPlayerState() == PlayerState.PLAY }
        }

        // The stop of the film writes its position to the account's recents, which the launcher's row is loaded from.
        awaitIdling("the film's position stored") { app.backend.store.recents.values.flatten().firstOrNull { it["ref_id"]?.asString == "vod-2004" } }
        // A second tune, to another channel, creates the live session that is current when the app
        // goes to the background.
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/channel/ch-103"))
        // Waits until the session's content carries channel 103 before leaving the app.
        awaitIdling("103 tuned") { session.session?.takeIf { it.content?.epgChannel?.channelId == "ch-103" } }
        // Pausing and stopping the last TV shell sends the app to the background, which is when
        // the Watch Next row is published.
        shells.last().pause().stop()
        // The main thread is busy a while as the app goes: the recents load (io) meets 103's session as it was made.
        Thread.sleep(3000)
        // Robolectric's content resolver shadow records each insert, and the film's row is found
        // by an internal provider id made of a prefix and the content id.
        val row = awaitIdling("the film in Watch Next") {
            shadowOf(app.contentResolver).insertStatements.firstOrNull { it.contentValues.getAsString("internal_provider_id") == "vod_vod-2004" }
        }
        assertEquals(TvContract.WatchNextPrograms.CONTENT_URI, row.uri)
        // At least 60 000 ms, matching the minute simulated before the tune.
        assertTrue(row.contentValues.getAsLong("last_playback_position_millis") >= 60_000)
    }

    /**
     * Start-over on TV: the link /control/startover (the session's seek to 0) restarts the program on air from its
     * start. The live player's time is the time of day; the program began before the channel was tuned, so before
     * the timeshift buffer: the session plays the program's catch-up from its start.
     */
    @Test fun startOverRestartsTheProgramOnAir() {
        val (tv, session) = watchingAProgramWithItsCatchup()
        // Thirty seconds of live time pass, so the player is well past the program's start before
        // start-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val program = session.session!!.programData!!
        // The margin of 20 is below the 30 seconds idled, which leaves room for the tune itself;
        // passing it shows that playback is not at the program's start.
        assertTrue(session.player!!.mediaTime2 > program.start_time + 20)

        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/control/startover"))
        assertPlaysFromItsStart(program)
    }

    /**
     * Fast-forward link on TV whose duration is no whole number of seconds ("10s"): the viewer gets the deep link's
     * error toast and the channel goes on playing.
     */
    @Test fun aFastForwardLinkWithAnUnreadableDurationShowsTheLinkError() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val (tv, session) = watchingLive()
        // "10s" has a unit suffix, so the duration can't be read as a whole number and the link is
        // rejected.
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/control/fastforward?duration=10s"))
        // Checked straight after the link with no idling, so the toast must be shown while the
        // link is handled.
        assertEquals(app.getString(R.string.deeplink_toast_error_message), ShadowToast.getTextOfLatestToast())
        // The channel must still be in PLAY, which shows that the rejected link left playback
        // alone.
        assertEquals(PlayerState.PLAY, session.player?.mediaPlayer?.getPlayerState())
    }

    /**
     * Post-roll on TV: at the end of a series' episode (County Line S1 E1, which the viewer holds), the post-roll screen
     * comes up with the next episode the next-episode lookup found (episode 2 of season 1, Fences), to play next.
     */
    @Test fun anEpisodesEndBringsThePostRollWithTheNextEpisode() {
        val (tv, session) = watchingLive()
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/vod/vod-ep-3101"))
        val episode = awaitIdling("the episode playing") {
            session.player?.takeIf { session.session?.content?.id == "vod-ep-3101" && it.mediaPlayer?.getPlayerState() == PlayerState.PLAY }
        }
        // The next episode is looked up after play starts; waiting for it here ensures the
        // post-roll has an episode to offer when this one ends.
        val next = awaitIdling("the next episode found") { session.session?.nextContent }
        // getEpisodeNumber returns the number as a string, so "2" is compared.
        assertEquals("2", ContentDataUtils.getEpisodeNumber(next))

        episode.onEndOfMedia()
        // The post-roll fragment's view may still be null just after it becomes the UI fragment,
        // so the poll waits for the view.
        val postroll = awaitIdling("the post-roll screen") { (tv.uiController.uiFragment as? PostrollFragment)?.view }
        val nextTitle = postroll.findViewById<TextView>(R.id.next_episode_title)
        assertEquals(View.VISIBLE, nextTitle.visibility)
        // The displayed title is passed as the assertion message, so a failure shows what was on
        // screen.
        assertTrue(nextTitle.text.toString(), nextTitle.text.contains("Fences"))
        assertEquals(View.VISIBLE, postroll.findViewById<View>(R.id.play_next_button).visibility)
    }

    /**
     * Start-over offered on TV: while a program with start-over plays live, the TV offers its start-over (the snack
     * bar); the viewer's click on the offer opens the playback options, whose start-over option plays the program
     * from its start, its catch-up from 0.
     */
    @Test fun theStartOverOfferRestartsTheProgramOnAir() {
        val (tv, session) = watchingAProgramWithItsCatchup()
        val program = session.session!!.programData!!

        // The poll waits until the snack bar is shown, then clicks it as the viewer would.
        awaitIdling("the start-over offer") { tv.snackBar.takeIf { it.isShown } }.performClick()
        val overlay = awaitIdling("the playback options") { tv.uiController.uiFragment as? PlaybackOptionsOverlayFragment }
        // Among the overlay's views, the last one with id content_layout that is shown and has a
        // click listener is taken as the start-over option.
        awaitIdling("the start-over option") { viewsOf(overlay.requireView()).lastOrNull { it.id == R.id.content_layout && it.isShown && it.hasOnClickListeners() } }.performClick()
        assertPlaysFromItsStart(program)
    }

    /**
     * The offer goes with its program: tuned by a link from 101 to 103, whose program has neither start-over nor
     * catch-up, the TV takes 101's offer down.
     */
    @Test fun theStartOverOfferLeavesWithItsProgram() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The TV is started here without watchingLive, because its wait for playback isn't needed
        // before the offer.
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        val tv = app.startTvWatching()
        // No catch-up grant is made in this test, yet the start channel's program shows the offer.
        awaitIdling("101's start-over offer") { tv.snackBar.takeIf { it.isShown } }
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/channel/ch-103"))
        // Waits for the player to be on 103 before the snack bar is checked, so the check can't
        // read the old channel's state.
        awaitIdling("103 playing") { MediaSessionManager.getInstance().currentPlayer?.takeIf { it.content?.epgChannel?.channelId == "ch-103" } }
        awaitIdling("the offer taken down") { tv.snackBar.takeIf { !it.isShown } }
    }

    /** Live TV on a wired network: the TV and its session once the start's channel plays. */
    private fun watchingLive() = (RuntimeEnvironment.getApplication() as BackendApp).run {
        // The wired connection is set up before the TV starts, so playback begins with a network
        // present.
        connectTo(ConnectivityManager.TYPE_ETHERNET)
        // Returns the TV paired with the first current session whose player is in PLAY; the tests'
        // destructuring relies on this order.
        startTvWatching() to awaitIdling("the live stream playing") {
            MediaSessionManager.getInstance().currentSession?.takeIf { it.player?.mediaPlayer?.getPlayerState() == PlayerState.PLAY }
        }
    }

    /**
     * Live TV on a wired network, the viewer's catch-up of the base channels granted (sold apart from their live
     * service; only a test grants it): the TV and its session once a program plays live.
     */
    private fun watchingAProgramWithItsCatchup() = (RuntimeEnvironment.getApplication() as BackendApp).run {
        connectTo(ConnectivityManager.TYPE_ETHERNET)
        // The catch-up offer is granted to the test account before the TV starts, so the grant
        // applies from the first tune.
        backend.store.grantPurchase("ACC-1001", "off-basic-CATCHUP")
        startTvWatching() to awaitIdling("the live stream playing") {
            // Unlike watchingLive, this also waits for the session's program data, which the
            // start-over tests read.
            MediaSessionManager.getInstance().currentSession?.takeIf { it.session?.programData != null && it.player?.mediaPlayer?.getPlayerState() == PlayerState.PLAY }
        }
    }

    /** The program's catch-up plays (the operator's catch-up template) from its start. */
    private fun assertPlaysFromItsStart(program: ProgramData) {
        // The current session is read again on each poll because start-over may replace it; the
        // match must be a DRM player in PLAY whose content is the same program.
        val player = awaitIdling("the program's catch-up playing") {
            (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)?.takeIf {
                it.getPlayerState() == PlayerState.PLAY && MediaSessionManager.getInstance().currentPlayer?.content?.program?.id == program.id
            }
        }
        // The DRM player's debug log records each open with its URL and start offset; the last
        // open is the one that started the catch-up.
        val open = player.getDebugLogs().last { it.startsWith("open ") }
        // The URL must be on the recording path and the offset must be 0 ms, so playback began at
        // the program's start; the log line serves as the failure message.
        assertTrue(open, open.startsWith("open https://secure.tvplatform.test/media/recording/") && open.endsWith(" at 0 ms"))
    }
}
