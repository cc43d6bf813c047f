/*
 * Tests the TV voice search screen. pressTheMicrophone opens Search from a signed-in TV's menu,
 * waits for a VoiceSearchFragment and clicks its speech orb, which starts an activity for a
 * result. Robolectric's activity shadow records that started intent. The tests then feed a result
 * back through the shadow, either a list of recognized phrases or a cancellation, and check what
 * the screen shows afterwards.
 */
package com.symerex.client.connect.tv.search

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.EditText
import androidx.leanback.widget.SpeechOrbView
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.shownTextViews
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class VoiceSearchFragmentTest {

    @After fun close() = closeTvShells()

    /** The signed-in viewer's TV and its voice search screen, opened from the menu, with the microphone pressed. */
    private fun pressTheMicrophone(): Pair<TvMainFragment, VoiceSearchFragment> {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Search")
        val search = awaitIdling("the voice search screen") { tv.uiController.uiFragment as? VoiceSearchFragment }
        // The orb is waited for rather than taken at once, because the screen's view tree may not
        // hold it yet.
        awaitIdling("the microphone") { viewsOf(search.requireView()).filterIsInstance<SpeechOrbView>().firstOrNull() }.performClick()
        return tv to search
    }

    /**
     * TV voice search: the microphone asks the system's speech recognizer; the phrase it hands back is searched, and
     * the results show the film spoken.
     */
    @Test fun spokenQueryShowsItsResults() {
        val (_, search) = pressTheMicrophone()
        val shell = shadowOf(search.requireActivity())
        // The intent the microphone started for a result is taken from the shadow. Its action
        // shows it went to the speech recognizer.
        val recognizer = shell.nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.action)
        // The result comes back as RESULT_OK with two candidate phrases in EXTRA_RESULTS, the best
        // first, as a recognizer returns them.
        shell.receiveResult(recognizer.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Northern Lights", "northern light")))
        val rows = awaitIdling("the results") {
            // Edit boxes are left out, so the search box's own text can never count as a result.
            shownTextViews(search.requireView()).filter { it !is EditText }.map { it.text.toString() }
                .filter { it.isNotEmpty() }.takeIf { it.containsAll(listOf("MOVIES", "Northern Lights")) } }
        assertEquals(listOf("MOVIES", "Northern Lights"), rows)
    }

    /** A recognizer the viewer backs out of hands back no phrase: the screen stays, with nothing searched. */
    @Test fun cancelledRecognitionSearchesNothing() {
        val (tv, search) = pressTheMicrophone()
        val shell = shadowOf(search.requireActivity())
        // A cancelled recognizer returns no data intent, so null is passed as the data.
        shell.receiveResult(shell.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // assertSame proves that the very same fragment instance is still on top, not a new
        // screen.
        assertSame(search, tv.uiController.uiFragment)
        // single() also proves the screen holds exactly one edit box. Its empty text shows that
        // nothing was put into it.
        assertEquals("", viewsOf(search.requireView()).filterIsInstance<EditText>().single().text.toString())
    }
}
