/*
 * End-to-end Robolectric tests of playback, the parental PIN challenge, continue watching and DVR
 * recording, run against BackendApp's backend. Each test puts the device on Wi-Fi, signs the
 * viewer in, and opens a details screen from a deep link built with the app's scheme. It then taps
 * through buttons and dialogs, answers the profile choice, and feeds the play intent the screen
 * starts back into the same activity with newIntent. Results are read from MediaSessionManager's
 * current player (the URL its debug log recorded), from the backend store's recents, recordings
 * and series rules, or from the main screen's tabs. Every step waits with awaitIdling, because the
 * app's work runs on background threads.
 */
package com.symerex.client.connect.mobile.playback

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.config.AppConfig
import app.drm.DrmPlayer
import app.playback.MediaSessionManager
import app.startup.StartupTasks
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.mobile.onTab
import com.symerex.client.connect.mobile.openMainScreen
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.connect.mobile.recordings.MovieRecordingDetailActivity
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListActivity
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListFragment
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.mediaengine.PlayerState
import alert.AlertBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit
import app.di.DependencyComponent
import parental.pin.PinDialogBase
import rx.functions.Action1

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class MobilePlaybackFlowTest {

    /** The app, on a phone on the home's Wi-Fi (the playback checks refuse a 2G connection), with the viewer signed in. */
    private fun signedInAtHome(): BackendApp {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // Wi-Fi is set before the sign-in, so the network checks that run later already see it.
        app.connectTo(ConnectivityManager.TYPE_WIFI)
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        return app
    }

    /** Answers "who is watching?", the profile choice [screen] opened, with the viewer's own profile (Alex). */
    private fun pickProfile(screen: Activity) {
        // The screen starts the profile chooser after the play tap; its intent is captured and the
        // chooser is built from it.
        val pick = awaitIdling("who is watching") { shadowOf(screen).nextStartedActivity }
        val profiles = Robolectric.buildActivity(ProfileActivity::class.java, pick).setup()
        val list = profiles.get().findViewById<View>(R.id.profile_selection_recycler_view)
        var row = awaitIdling("the profiles") { viewsOf(list).firstOrNull { it is TextView && it.text.toString() == "Alex" } }
        // The matched text view is climbed to the recycler's direct child, the row that takes the
        // click.
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        // The chooser finishes itself once a profile is picked; it is torn down after that.
        awaitIdling("the profile chosen") { profiles.get().isFinishing.takeIf { it } }
        profiles.pause().stop().destroy()
    }

    /** The URL the player opened once it plays. */
    private fun playingUrl(): String = awaitIdling("the player playing") {
        (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)?.takeIf { it.getPlayerState() == PlayerState.PLAY }
    }.getDebugLogs().single { it.startsWith("open ") }.removePrefix("open ")

    /** The details screen of the film [id], whose play button the viewer taps (as Alex, when asked): the film plays there. */
    private fun playFilm(app: BackendApp, id: String = "vod-2004", pick: Boolean = true): ActivityController<MovieDetailsActivity> {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme) + "://" + app.packageName + "/details/vod/" + id))
        val details = Robolectric.buildActivity(MovieDetailsActivity::class.java, link).setup()
        val screen = details.get()
        // Waits until the adapter's holder exists and the button has a listener, since a click
        // before that would do nothing.
        awaitIdling("the play button") { screen.movieAdapter?.holder?.playButton?.takeIf { it.hasOnClickListeners() } }.performClick()
        // Passing false skips the chooser, for a second play after a profile has already been
        // chosen.
        if (pick) pickProfile(screen)
        // The play intent the screen starts goes back to the same activity through newIntent, so
        // the player opens on this screen.
        details.newIntent(awaitIdling("the play link") { shadowOf(screen).nextStartedActivity })
        return details
    }

    /**
     * Play VOD: the signed-in viewer's play button on the details screen of a film the viewer's package holds (Silent
     * Pines) asks who is watching, resolves the film and plays it in the screen's player, from the operator's VOD URL
     * template.
     */
    @Test fun playButtonOnAFilmsDetailsPlaysTheFilm() {
        val details = playFilm(signedInAtHome())
        val url = playingUrl()
        // The prefix shows the URL was built from the VOD template on the backend's host.
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/vod/"))
        details.pause().stop().destroy()
    }

    /**
     * A film sold under no offer (The Long Winter) is refused by the purchase check; Silent Pines, played next (its
     * profile already chosen), plays on for a minute, its picture (the player's VideoView) and its controls in place, with no hide timer of
     * the refused player left to fire, and, left by Back, is under continue watching (the operator's recents), its
     * position past the start.
     */
    @Test fun aFilmPlaysOnAfterAnUnsoldFilmsRefusal() {
        val app = signedInAtHome()
        val refused = playFilm(app, "vod-2002")
        // The refusal is a dialog with an OK button; tapping it closes the refused player.
        awaitIdling("the refusal") { inDialog("OK") }.performClick()
        // The player fragment turning null marks the refused player as closed; the screen is torn
        // down only after that.
        awaitIdling("its player closed") { (refused.get().playbackHolder?.fragment == null).takeIf { it } }
        refused.pause().stop().destroy()
        val details = playFilm(app, pick = false)
        playingUrl()
        // Moves the main looper's clock on 60 seconds and runs everything scheduled in that
        // minute, including any hide timer the refused player left behind.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        val player = details.get().playbackHolder!!.fragment!!
        // The picture is a view tagged VideoView inside the player's video view, and the
        // full-screen controls must still be attached.
        assertTrue(viewsOf(player.playbackVideoView).any { it.tag == "VideoView" } && player.fullScreenControls.isAttachedToWindow)
        // Back is sent as a down event followed by an up event, the pair a key press makes.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { details.get().dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        // Polls PRF-1001's recents in the store for this film with a position above 0, which
        // appears once the app has reported the film was left.
        awaitIdling("the film under continue watching") { app.backend.store.recents["PRF-1001"]?.firstOrNull { it["ref_id"].asString == "vod-2004" && it["current_stream_position"].asLong > 0 } }
        details.pause().stop().destroy()
    }

    /** The PIN challenge the playback checks raise (the app's playback launcher) names the content's rating. */
    @Test fun thePinChallengeNamesTheContentsRating() {
        val app = signedInAtHome()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme) + "://" + app.packageName + "/details/vod/vod-2004"))
        val details = Robolectric.buildActivity(MovieDetailsActivity::class.java, link).setup()
        // Calls the playback launcher directly with the rating TV-MA; the subscribe is what starts
        // it.
        StartupTasks.launcher.launch(details.get(), "TV-MA").subscribe()
        val challenge = awaitIdling("the PIN challenge") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val text = challenge.findViewById<TextView>(R.id.parental_rating_pin_overlay_text).text.toString()
        // The rating must appear in the text, and the {CONTENT_RATING} placeholder must not be
        // left in it.
        assertTrue(text, text.contains("TV-MA") && "{CONTENT_RATING}" !in text)
        challenge.dismiss()
        details.pause().stop().destroy()
    }

    /**
     * A wrong PIN at the challenge is refused with its alert; the alert closed, the challenge closes, tells the
     * playback it was not unlocked and gives the screen back its orientation.
     */
    @Test fun aWrongPinsAlertClosedEndsTheChallenge() {
        val app = signedInAtHome()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme) + "://" + app.packageName + "/details/vod/vod-2004"))
        val details = Robolectric.buildActivity(MovieDetailsActivity::class.java, link).setup()
        // Saved before the challenge, to check afterwards that the screen gets this orientation
        // back.
        val orientation = details.get().requestedOrientation
        var unlocked: Any? = null
        // Action1<Any?> records whatever the launcher emits, so the test can check the value.
        StartupTasks.launcher.launch(details.get(), "TV-MA").subscribe(Action1<Any?> { unlocked = it })
        val challenge = awaitIdling("the PIN challenge") { (ShadowDialog.getLatestDialog() as? PinDialogBase)?.takeIf { it.isShowing } }
        // The test only types four digits; the incorrect-PIN alert that follows shows the entry
        // was taken and refused.
        challenge.pinEntryView.editText.append("9999")
        val alert = awaitIdling("the alert") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        // The expected title is resolved through AlertBase.resolveText from the
        // pin_incorrect_title resource, with an empty argument.
        assertEquals(AlertBase.resolveText(R.string.pin_incorrect_title, ""), shadowOf(alert).title.toString())
        alert.dismiss()
        // Compared with false, so a true value fails; the wait itself keeps going while nothing
        // has been emitted.
        assertEquals(false, awaitIdling("the playback told") { unlocked })
        assertFalse(challenge.isShowing)
        assertEquals(orientation, details.get().requestedOrientation)
        details.pause().stop().destroy()
    }

    /**
     * The viewer of the base package (granted) at home, on the main screen's Guide tab once the guide holds its lineup
     * (Lakeside News, 101, among it); the main screen is returned.
     */
    private fun onTheGuide(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The base live package is granted before the sign-in and before the main screen opens.
        app.backend.store.grantPurchase("ACC-1001", "off-basic-LIVESERVICE")
        signedInAtHome()
        val main = app.openMainScreen()
        // The tab counts as ready once the EPG service knows channel ch-101; this wait doesn't
        // look at the tab's views.
        main.get().onTab(main.get().getString(R.string.path_live)) { AppManager.sessionHelper.getEpgService().getChannel("ch-101") }
        return main
    }

    /** The program Lakeside News airs at [at] (seconds), as the app's guide gives it. */
    private fun lakesideNewsAt(at: Long) =
        ContentDataFactory.fromProgram(AppManager.sessionHelper.getEpgService().getCurrentProgram(at, "ch-101", false).toBlocking().value())

    /**
     * Live from the guide: the play link the guide opens for a program that airs now (its episode screen) plays the
     * program's channel live in the screen's player, from the operator's live URL template.
     */
    @Test fun guideProgramAiringNowPlaysLive() {
        val main = onTheGuide()
        // The guide's playback link is built for the program airing at the current second:
        // milliseconds / 1000.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getPlaybackUrl(lakesideNewsAt(System.currentTimeMillis() / 1000), null, true)))
        val details = Robolectric.buildActivity(SeriesEpisodeDetailsActivity::class.java, link).setup()
        val url = playingUrl()
        // Live plays the channel's stream index from the live template on the backend's host.
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/live/lkn-live/index.m3u8"))
        listOf(details, main).forEach { it.pause().stop().destroy() }
    }

    /**
     * Catch-up from the guide: the screen of a program that aired on a catch-up channel (the link the guide opens for
     * it) offers Play, which plays that program's catch-up stream from the operator's catch-up template.
     */
    @Test fun guideProgramThatAiredPlaysItsCatchup() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The catch-up package is granted on top of the base package that onTheGuide grants.
        app.backend.store.grantPurchase("ACC-1001", "off-basic-CATCHUP")
        val main = onTheGuide()
        // Two hours back (7200 s) picks a program that has already aired.
        val aired = lakesideNewsAt(System.currentTimeMillis() / 1000 - 2 * 3600)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.createContentIntent(aired, null, false)))
        val details = Robolectric.buildActivity(SeriesEpisodeDetailsActivity::class.java, link).setup()
        awaitIdling("its Play") { details.get().findViewById<View>(R.id.btn_play)?.takeIf { it.isShown && it.hasOnClickListeners() } }.performClick()
        pickProfile(details.get())
        // playLink takes only an intent whose first path segment is play, skipping a
        // profile-chooser intent that may come first.
        details.newIntent(playLink(details.get()))
        val url = playingUrl()
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/recording/"))
        // The current player's program must be the aired program, not the one airing now.
        assertEquals(aired.id, MediaSessionManager.getInstance().currentPlayer?.content?.program?.id)
        listOf(details, main).forEach { it.pause().stop().destroy() }
    }

    /**
     * Continue watching: a film the viewer leaves while it plays comes back under the profile's continue watching (the
     * operator's recents), with the position it was stopped at, and Home's Continue Watching row (the operator's
     * app:resume_watching tile) shows it, its tile resuming at that position.
     */
    @Test fun aFilmLeftWhileItPlaysComesBackUnderContinueWatching() {
        val app = signedInAtHome()
        val details = playFilm(app)
        playingUrl()
        // Sixty seconds of looper time let the stream position grow past zero before the film is
        // left.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        // Destroying the screen is how the film is left while it plays.
        details.pause().stop().destroy()
        val recents = (AppManager.dependencies as DependencyComponent).recentsModel
        // Each poll runs a fresh fetch of the recents and blocks until it returns.
        val film = awaitIdling("the film under continue watching") { recents.fetchAllRecents().blockingGet().firstOrNull { it.listItem.ref_id == "vod-2004" } }
        // The position is the assertion message, so a failure shows the value that was not above
        // 0.
        assertTrue(film.listItem.current_stream_position, film.listItem.current_stream_position.toLong() > 0)
        val main = app.openMainScreen()
        val tile = awaitIdling("its Continue Watching tile on Home") {
            // The Home tab's FeaturedFragment holds the rows; the row named Continue Watching must
            // have a tile with id vod-2004.
            main.get().supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().firstOrNull()?.items
                ?.firstOrNull { it.data.name == "Continue Watching" }?.data?.tiles?.firstOrNull { it.id == "vod-2004" }
        }
        // The tile's resume position must equal the position the recents gave.
        assertEquals(film.listItem.current_stream_position.toLong(), recents.getResumePosition(tile.id))
        main.pause().stop().destroy()
    }

    /**
     * Record from the guide: the screen of a program that airs later (its details link from the guide) offers Record,
     * whose "This Episode" schedules the program at the backend; the DVR tab's Scheduled list then shows it.
     */
    @Test fun guideProgramAiringLaterIsRecordedFromItsScreen() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val main = onTheGuide()
        // Destructures the program airing in two hours and its details screen.
        val (later, details) = laterProgramsScreen()
        tapRecord(details.get())
        // In the choice dialog, This Episode schedules just this program.
        awaitIdling("the episode choice") { inDialog("This Episode") }.performClick()
        // PRF-1001's recordings in the backend store must hold one with this program's id.
        awaitIdling("the recording scheduled") { app.backend.store.recordings["PRF-1001"]?.firstOrNull { it["program_id"].asString == later.id } }
        // Record showing as selected means the app has its answer and has stored the recording, so
        // the DVR tab can list it.
        recordShownSet(details.get())
        details.pause().stop().destroy()
        // The DVR tab is ready once a shown text view carries the program's title.
        main.get().onTab(main.get().getString(R.string.path_dvr)) { views -> views.firstOrNull { it is TextView && it.isShown && it.text.toString() == later.title } }
        main.pause().stop().destroy()
    }

    /** The screen of a Lakeside News program that airs in two hours, opened by its details link (the guide's): the program and its screen. */
    private fun laterProgramsScreen() = lakesideNewsAt(System.currentTimeMillis() / 1000 + 2 * 3600).let { later ->
        later to Robolectric.buildActivity(SeriesEpisodeDetailsActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.createDetailsIntent(later, null, true)))).setup()
    }

    /** Taps [screen]'s Record once it offers it. */
    private fun tapRecord(screen: Activity) = awaitIdling("its Record") { screen.findViewById<View>(R.id.btn_record)?.takeIf { it.isShown && it.hasOnClickListeners() } }.performClick()

    /**
     * Waits, as the viewer does, for [screen]'s Record to show the recording set: the app has its answer then and has
     * stored the recording, which the DVR tab lists (the stand-in holds it a moment before; the tab reloads on resume).
     */
    private fun recordShownSet(screen: Activity) = awaitIdling("its Record shown set") { screen.findViewById<View>(R.id.btn_record)?.takeIf { it.isSelected } }

    /** The button titled [text] of the dialog that shows, if any. */
    private fun inDialog(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d ->
        viewsOf(d.window!!.decorView).firstOrNull { it is TextView && it.text.toString() == text } }

    /**
     * A series rule from the guide: on the screen of a program that airs later, Record's "All Episodes" opens the series
     * options, whose OK makes the rule at the backend (the DVR tab lists the series); Record then opens the series'
     * recordings, whose Cancel Series Recording, answered yes, cancels the rule.
     */
    @Test fun guideProgramAiringLaterGetsASeriesRuleMadeAndCancelled() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val main = onTheGuide()
        val (later, details) = laterProgramsScreen()
        // record taps Record again on each call; rule reads PRF-1001's series rules in the store
        // for this program's series id.
        fun record() = tapRecord(details.get())
        fun rule() = app.backend.store.seriesRecordings["PRF-1001"].orEmpty().filter { it["series_id"].asString == later.seriesId }
        record()
        // All Episodes opens the series options as a dialog fragment tagged dialog_fragment.
        awaitIdling("All Episodes") { inDialog("All Episodes") }.performClick()
        // The OK button is clicked only once the dialog fragment's dialog shows it.
        awaitIdling("the series options' OK") {
            (details.get().supportFragmentManager.findFragmentByTag("dialog_fragment") as? DialogFragment)?.dialog?.findViewById<View>(R.id.ok_btn)?.takeIf { it.isShown }
        }.performClick()
        awaitIdling("the series rule made") { rule().firstOrNull() }
        recordShownSet(details.get())
        main.get().onTab(main.get().getString(R.string.path_dvr)) { views -> views.firstOrNull { it is TextView && it.isShown && it.text.toString() == later.title } }
        // On a program that now has a series rule, Record opens the series' recordings screen,
        // whose intent is captured next.
        record()
        val list = Robolectric.buildActivity(SeriesRecordingsListActivity::class.java, awaitIdling("the series' recordings") { shadowOf(details.get()).nextStartedActivity }).setup()
        // Clicks the menu item only once isDalnoVik on the list fragment reads true.
        awaitIdling("its menu's Cancel Series Recording") { (list.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SeriesRecordingsListFragment).isDalnoVik.takeIf { it } }
        // Fires the options item with this id on the activity.
        shadowOf(list.get()).clickMenuItem(R.id.cancel_series_recording)
        awaitIdling("Yes") { inDialog("Yes") }.performClick()
        // An empty rule list means the rule is gone from the store.
        awaitIdling("the series rule cancelled") { rule().isEmpty().takeIf { it } }
        listOf(list, details, main).forEach { it.pause().stop().destroy() }
    }

    /**
     * Play a recording: the film the operator's network DVR holds for the viewer (aired yesterday, sold under the DVR
     * offer, granted) is listed on the DVR tab; its tile opens the recording's details, whose Play asks who is watching
     * and plays the recording from the operator's recording template, its recording id filled in. Its Delete, answered
     * yes, deletes it at the backend, and back on the main screen the DVR tab lists no recording.
     */
    @Test fun finishedRecordingPlaysFromTheDvrTab() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The DVR offer is granted, so the recording the store holds is playable.
        app.backend.store.grantPurchase("ACC-1001", "off-dvr")
        // A phone that has been up a while: the recordings' refresh interval (5 minutes) counts from the device's boot.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        val main = onTheGuide()
        // getValue throws if the store holds nothing for PRF-1001, and single requires exactly one
        // recording.
        val held = app.backend.store.recordings.getValue("PRF-1001").single()
        var tile = main.get().onTab(main.get().getString(R.string.path_dvr)) { views -> views.firstOrNull { it is TextView && it.isShown && it.text.toString() == held["name"].asString } }
        // The title view is climbed until a view with a click listener is reached; that view is
        // the tile.
        while (!tile.hasOnClickListeners()) tile = tile.parent as View
        tile.performClick()
        // The tile click makes the main screen start the recording's details.
        val details = Robolectric.buildActivity(MovieRecordingDetailActivity::class.java, awaitIdling("the recording's details") { shadowOf(main.get()).nextStartedActivity }).setup()
        awaitIdling("its Play") { details.get().findViewById<View>(R.id.movie_recording_details_play_button).takeIf { it.isShown } }.performClick()
        pickProfile(details.get())
        // The recording's play link opens in a MovieDetailsActivity, which plays it.
        val play = Robolectric.buildActivity(MovieDetailsActivity::class.java, playLink(details.get())).setup()
        val url = playingUrl()
        // The URL must carry the id of the recording held in the store.
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/recording/${held["id"].asString}/"))
        play.pause().stop().destroy()
        // Delete asks for confirmation; Yes sends the delete.
        details.get().findViewById<View>(R.id.movie_recording_details_delete_button).performClick()
        awaitIdling("Yes") { inDialog("Yes") }.performClick()
        awaitIdling("the recording deleted") { app.backend.store.recordings.getValue("PRF-1001").isEmpty().takeIf { it } }
        // The details close once the app has the answer (and has taken the recording out of its own store), as a viewer sees.
        awaitIdling("the details closed") { details.get().isFinishing.takeIf { it } }
        // Pausing and resuming the main screen makes the DVR tab reload its list.
        main.pause().resume()
        // The empty-state text is what the tab shows once no recording is left.
        val none = main.get().getString(R.string.recorded_tab_empty_state_text)
        main.get().onTab(main.get().getString(R.string.path_dvr)) { views -> views.firstOrNull { it is TextView && it.isShown && it.text.toString() == none } }
        listOf(details, main).forEach { it.pause().stop().destroy() }
    }

    /** The play link [screen] opens once its content is resolved (the "who is watching" the main screen asked at its start may have opened before it). */
    private fun playLink(screen: Activity) = awaitIdling("the play link") { shadowOf(screen).nextStartedActivity?.takeIf { it.data?.pathSegments?.firstOrNull() == "play" } }
}
