package com.symerex.client.connect.mobile

import android.app.Activity
import com.symerex.client.auth.AuthService2
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.sequencer.task.SequencerSequenceBuilder
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.task.TaskSequenceUtils
import com.symerex.client.connect.mobile.login.promptForUserCredentials
import rx.Completable

/**
 * The application of both faces: after AppManager.onCreate it runs the start tasks in order (the
 * dependency graph first, then operator host, rest connector, client config and the lifecycle),
 * and it builds the startup sequence that the app lifecycle runs when the first activity starts.
 */
abstract class MobileAppManager : AppManager() {
    private var idmPlugin: AuthService2? = null

    override fun onCreate() {
        super.onCreate()
        startTasks().perform()
    }

    /** The start, in the order each task needs what the ones before it set up. */
    protected open fun startTasks(): AppManagerTasks.AppTask = taskListOf(
        AppManagerTasks.SetAppContext(),
        AppManagerTasks.InitLogLevel(),
        AppManagerTasks.InitAppComponents(),
        AppManagerTasks.InitOperatorHost(),
        AppManagerTasks.InitRestConnector(),
        AppManagerTasks.SetLoggingHeaders(),
        AppManagerTasks.InitClientConfig(),
        AppManagerTasks.RegisterTimeReceiver(),
        AppManagerTasks.StartLifecycle(),
        taskGroupOf(PlaybackInitTask(), MessagingInitTask(), EasInitTask(), FirebaseTokenTask()),
        AppManagerTasks.InitVidSelectedHandler(),
        AppManagerTasks.SetSessionTask(),
        AppManagerTasks.ResumeLifecycle()
    )

    override fun createStartupTask(): TaskSequenceUtils = TaskSequenceUtils()

    override fun createStartupSequenceProvider(): () -> Completable = {
        SequencerSequenceBuilder().apply { addSequence(startupSequence()) }.buildObservable()
    }

    /** The tasks the startup sequence runs, in order; built anew for each run. */
    protected open fun startupSequence(): List<SequencerTask> = emptyList()

    @Synchronized
    override fun getIdmPlugin(): AuthService2 = idmPlugin ?: createIdmPlugin().also { idmPlugin = it }

    /** Blocks until the login screen reports validated credentials; null when it is dismissed. */
    override fun promptForUserCredentials(): AuthenticationInfo? {
        val activity: Activity = getCurrentActivity()
        return promptForUserCredentials(this, activity)
    }

    override fun getAuthenticationInfo(): AuthenticationInfo =
        promptForUserCredentials() ?: throw IllegalStateException("Login dismissed")

    companion object {
        @JvmStatic
        lateinit var messageWarden: MessageWarden
    }
}
