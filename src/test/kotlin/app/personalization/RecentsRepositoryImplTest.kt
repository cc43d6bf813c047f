package app.personalization

import app.di.DependencyComponent
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.LoginScreen
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class RecentsRepositoryImplTest {

    /**
     * Continue watching: a film stopped part-way is recorded with its position (as the player's stop records it), the
     * operator keeps it for the profile, and the app reads it back from there after its own copy is gone (the next
     * start's refresh), as the film's resume position.
     */
    @Test fun stoppedPositionComesBackFromTheOperator() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val film = signedInWithTheFilm(app)
        val deps = AppManager.dependencies as DependencyComponent
        RecentsHelper.saveRecents(RecentsHelper.buildRecentsItems(film, 1800, false))
        awaitIdling("the position at the operator") { app.backend.calls.firstOrNull { it.startsWith("POST") && "recents.json" in it } }

        // Its own copy gone (a new device), the app's profile model reads the continue-watching row from the operator.
        val recents = deps.recentsModel
        recents.clear()
        RecentsHelper.appRefresh(app)
        val row = recents.fetchAllRecents().blockingGet()
        assertEquals("1800", row.first { it.listItem.ref_id == "vod-2001" }.listItem.current_stream_position)
    }

    /**
     * Continue watching without the operator: a film stopped later on while the operator cannot be reached keeps its
     * new position on the device, not the one the operator had been sent before, and the save answers FALSE rather
     * than failing.
     */
    @Test fun positionStoppedOfflineIsKeptOnTheDevice() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val film = signedInWithTheFilm(app)
        val deps = AppManager.dependencies as DependencyComponent
        val recents = deps.recentsModel
        RecentsHelper.saveRecents(RecentsHelper.buildRecentsItems(film, 1800, false))
        awaitIdling("the position at the operator") { recents.getItem("vod-2001")?.takeIf { !it.pending } }

        app.backend.stop()
        var answer: Any? = null
        recents.saveRecents(RecentsHelper.buildRecentsItems(film, 2400, false)).subscribe({ answer = it }, { answer = it })
        assertEquals(false, awaitIdling("the save to end") { answer })
        assertEquals(2400L, recents.getPlaybackPosition("vod-2001"))
    }

    /** Signing out after a film's position has reached the operator does not wait out the five seconds kept for saves. */
    @Test fun signOutAfterASavedPositionDoesNotWait() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val film = signedInWithTheFilm(app)
        val deps = AppManager.dependencies as DependencyComponent
        RecentsHelper.saveRecents(RecentsHelper.buildRecentsItems(film, 1800, false))
        awaitIdling("the position at the operator") { deps.recentsModel.getItem("vod-2001")?.takeIf { !it.pending } }

        val screen = LoginScreen()
        val start = System.currentTimeMillis()
        screen.logOut()
        assertTrue(System.currentTimeMillis() - start < 5000)
    }

    /** Signs in and finds the film Northern Lights through the app's own search. */
    private fun signedInWithTheFilm(app: BackendApp): ContentData {
        app.signIn()
        return (AppManager.dependencies as DependencyComponent).onDemandServiceProvider.get()
            .searchItems(SearchRequest().addParam("q", "Northern Lights")).toBlocking().single().items.first { it.id == "vod-2001" }
    }
}
