/*
 * The shell picks its face from AppManager.isTvDevice. On TV it waits for startup itself and then
 * calls onUpdate; on a phone or tablet it adds HomeFragment on first creation. onUpdate either
 * dispatches at once or first asks the login controller to sign in. When a TvMainFragment sits in
 * main_shell_container, tvFace finds it and the shell forwards key events, fragment resume and
 * stop to it, falling back to the activity's own handling when there is no face or the face
 * declines.
 */
package com.symerex.client.connect.mobile

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import app.callbacks.DispatchRunnable
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseCoreActivity
import com.symerex.client.connect.core.UpdateListener
import com.symerex.client.connect.core.deeplink.DeeplinkIntentParser
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.tv.TvMainFragment
import rx.android.schedulers.AndroidSchedulers

/**
 * The launcher activity of both faces. On a phone or tablet it shows the splash (HomeFragment)
 * while the startup sequence runs; once the sequence has completed it opens the mobile main
 * activity or forwards a deep link, and finishes. On a TV it hosts the TV face (TvMainFragment).
 * Both go through DispatchRunnable, task 18.
 */
class MainShellActivity : BaseCoreActivity(), UpdateListener {
    val logTag: String = MainShellActivity::class.java.simpleName
    val deepLinkRouter = DeeplinkIntentParser()
    val fragmentNavigator = FragmentNavigator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_shell)
        if (AppManager.isTvDevice) {
            // On TV the shell waits for startup on the main thread; a failure is only logged, and
            // onUpdate is not called.
            AppManager.whenStartupComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onUpdate() },
                    { e -> EventLogger.getInstance().logError(logTag, "Startup did not complete: {}", e) })
        } else if (savedInstanceState == null) {
            // Only on first creation; after a configuration change the fragment manager restores
            // the splash, and adding it again would stack a second one.
            fragmentNavigator.add(HomeFragment())
        }
    }

    /**
     * The startup sequence has completed. On a phone or tablet a logged-out user is asked to sign in first (the login
     * screen); the main activity opens once signed in, or without a sign-in where anonymous use is allowed.
     */
    override fun onUpdate() {
        val loginController = (AppManager.dependencies as DependencyComponent).loginController
        // On TV the login check is skipped entirely.
        if (AppManager.isTvDevice || loginController.loginStatus == LoginStatus.LoggedIn) {
            // A TV face restored with the shell (a configuration change) stays the only one.
            if (tvFace() == null) DispatchRunnable(this, 18).run()
            return
        }
        // runOnUiThread moves the dispatch onto the main thread whichever thread the callback
        // arrives on; when sign-in fails and anonymous mode is off, nothing is dispatched.
        loginController.tryToLogin { status ->
            if (status == LoginStatus.LoggedIn || FeatureFlags.allowAnonymousMode) runOnUiThread { DispatchRunnable(this, 18).run() }
        }
    }

    /** The TV face commits the screen changes it queued while paused once its fragments resume. */
    override fun onResumeFragments() {
        super.onResumeFragments()
        tvFace()?.onResumeFragments()
    }

    /** On TV, keys go to the TV face first; what it leaves passes on to the views, then to onKeyDown/onKeyUp. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        tvFace()?.handleKeyEvent(event) == true || super.dispatchKeyEvent(event)

    /**
     * Each key hook offers the event to the TV face first; only a true from the face consumes it,
     * so false or no face falls through to the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        tvFace()?.handleKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        tvFace()?.onKeyUp(keyCode, event) == true || super.onKeyUp(keyCode, event)

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean =
        tvFace()?.handleKeyLongPress(keyCode, event) == true || super.onKeyLongPress(keyCode, event)

    /** The face's stop hook runs before the fragments stop, while its fragment manager still takes a pop. */
    override fun onStop() {
        tvFace()?.onStopCore()
        super.onStop()
    }

    /**
     * Null whenever the container holds no TvMainFragment, as on a phone, where it holds
     * HomeFragment; every forwarding call above then does nothing.
     */
    private fun tvFace(): TvMainFragment? = supportFragmentManager.findFragmentById(R.id.main_shell_container) as? TvMainFragment

    override fun logScreenView(screenName: String) {
        EventLogger.getInstance().logDebug(logTag, "screen {}", screenName)
    }

    /** Puts fragments into the shell's container. */
    inner class FragmentNavigator {
        fun add(fragment: Fragment) {
            // commit() is asynchronous, so the fragment is in the manager only once the queued
            // transaction runs.
            supportFragmentManager.beginTransaction().add(R.id.main_shell_container, fragment).commit()
        }
    }

    /**
     * Held in the companion, so the value is shared by all instances and outlives a recreated
     * activity within the process.
     */
    companion object {
        /** The session the main activity was last started for. */
        @JvmStatic
        var lastSessionId: String = ""
    }
}
