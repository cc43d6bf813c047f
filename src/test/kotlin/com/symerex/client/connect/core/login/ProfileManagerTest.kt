/*
 * Exercises the profile manager of a logged-in app against the backend. Each test instance logs
 * the viewer in through LoginScreen, then adds, renames, removes and switches profiles and checks
 * the account's limits. Calls return rx Singles or Completables. The helpers subscribe to these
 * and wait through LoginScreen.await, turning success and failure into a value or a thrown error.
 */
package com.symerex.client.connect.core.login

import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.AddProfilePostData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ProfileManagerTest {
    /**
     * Logged in during construction, so every test starts with the account's two profiles and
     * PRF-1001 active.
     */
    private val screen = LoginScreen().apply { logIn("viewer@tvplatform.test", "watch-tv-42") }
    private val profiles = screen.deps.profileManager
    /**
     * Nick names in the manager's loaded order, compared as whole lists.
     */
    private fun names() = profiles.loadedProfiles.map { it.user_nick_name }
    /** The app's profile calls run on its profile thread and may post to the main thread: wait while idling it. */
    private fun <T> rx.Single<T>.result(): T {
        var value: Result<T>? = null
        // Both outcomes are kept as a Result so the await stops on either. getOrThrow then
        // rethrows a failure.
        subscribe({ value = Result.success(it) }, { value = Result.failure(it) })
        return screen.await("the profile call") { value }.getOrThrow()
    }
    private fun rx.Completable.error(): Throwable? {
        var end: Result<Throwable?>? = null
        // Completion records null and an error records the throwable; either one ends the wait.
        subscribe({ end = Result.success(null) }, { end = Result.success(it) })
        // getOrNull only unwraps: the outer Result is always a success here.
        return screen.await("the profile call") { end }.getOrNull()
    }
    /**
     * Gives the backend's error code when the call throws MobiErrorException, and null when it
     * succeeds. Other exceptions propagate.
     */
    private fun refusal(call: () -> Unit) = try { call(); null } catch (e: MobiErrorException) { e.errorCode }

    /** Profiles: add one, rename it, then delete it. */
    @Test fun addEditDelete() {
        val added = profiles.addProfile(AddProfilePostData().apply { user_nick_name = "Sam" }).result()
        // The new profile goes to the end of the list.
        assertEquals(listOf("Alex", "Kids", "Sam"), names())
        // The returned profile is renamed in place and sent back as the update.
        profiles.updateProfile(added.apply { user_nick_name = "Samantha" }).result()
        assertEquals(listOf("Alex", "Kids", "Samantha"), names())

        // Null means the removal completed without error.
        assertEquals(null, profiles.removeProfile(added.profile_id).error())
        assertEquals(listOf("Alex", "Kids"), names())
        // Removing another profile leaves the active one alone.
        assertEquals("PRF-1001", profiles.activeProfileId)
    }

    /**
     * Profiles: select one (the menu's and the profile screen's switch): the session moves to it (the login sequence
     * runs for that profile), the app is told of the change, and it stays logged in.
     */
    @Test fun selectsAnotherProfile() {
        val told = mutableListOf<String?>()
        // Records every announced profile id; a null profile is recorded as null.
        profiles.getProfileChangedObservable().subscribe { told += it?.profile_id }
        // The switch's Single gives the newly active profile.
        assertEquals("PRF-1002", profiles.switchActiveProfileSingle("PRF-1002").result().profile_id)
        assertEquals("PRF-1002", profiles.activeProfileId)
        assertEquals(LoginStatus.LoggedIn, screen.deps.loginController.loginStatus)
        // The last announcement is the new profile.
        assertEquals("PRF-1002", told.last())
    }

    /** The account's profile limit refuses one more profile; the admin profile can't be deleted. */
    @Test fun limitsHold() {
        // Caps the account at two profiles in the backend's store, the number it already has.
        screen.app.backend.store.userNamed("viewer@tvplatform.test")!!.addProperty("max_profiles", 2)
        // The backend refuses a third profile with CORE4031. refusal reads that code from the
        // MobiErrorException that result rethrows.
        assertEquals("CORE4031", refusal { profiles.addProfile(AddProfilePostData().apply { user_nick_name = "Sam" }).result() })
        // Deleting PRF-1001, the admin profile, fails with an IllegalArgumentException rather than
        // a backend error code.
        assertTrue(profiles.removeProfile("PRF-1001").error() is IllegalArgumentException)
        // Neither refused call changed the list.
        assertEquals(listOf("Alex", "Kids"), names())
    }
}
