/*
 * Starts the mobile app in two stages. When the application is created, onCreate runs the chain
 * from startTasks once, and later the lifecycle calls the provider from
 * createStartupSequenceProvider, which turns a list from startupSequence into one Completable.
 * Subclasses change either stage by overriding startTasks or startupSequence, since both are open.
 * The sign-in service from getIdmPlugin is made on first use and then shared. Credential prompts
 * go through the login screen over the activity that is current at the time of the call.
 */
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.di.DependencyComponent
import app.nielsen.NielsenManager
import app.vid.VidSelectionManager
import app.vid.VidSelectionTask
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.sequencer.tasks.AppVersionCheckTask
import com.symerex.client.connect.core.sequencer.tasks.ClientConfigTask
import com.symerex.client.connect.core.sequencer.tasks.DeviceCheckTask
import com.symerex.client.connect.core.sequencer.tasks.DictionaryLoadTask
import com.symerex.client.connect.core.sequencer.tasks.InitMediaUrlTemplatesTask
import com.symerex.client.connect.core.sequencer.tasks.NetworkCheckTask
import com.symerex.client.connect.core.sequencer.tasks.NielsenInitTask
import com.symerex.client.connect.core.util.AppUpdateHelper
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.connect.core.util.ImageUtils
import errors.ActivityErrorHandler

/**
 * The application of both faces: after AppManager.onCreate it runs the start tasks in order (the
 * dependency graph first, then the operator's host config and feature flags, rest connector, client
 * config, device manager and the lifecycle),
 * and it builds the startup sequence that the app lifecycle runs when the first activity starts.
 */
abstract class MobileAppManager : AppManager() {
    private var idmPlugin: AuthService2? = null

    override fun onCreate() {
        super.onCreate()
        // This runs after super.onCreate, so anything the base class prepares there is in place
        // before the first task.
        startTasks().perform()
    }

    /** The start, in the order each task needs what the ones before it set up. */
    protected open fun startTasks(): AppManagerTasks.AppTask = taskListOf(
        AppManagerTasks.SetAppContext(),
        AppManagerTasks.InitLogLevel(),
        AppManagerTasks.InitRxSchedulers(),
        AppManagerTasks.InitAppComponents(),
        AppManagerTasks.SetPrimaryProvider(VidSelectionManager.Marker()),
        AppManagerTasks.InitOperatorConfigLoader(),
        AppManagerTasks.LoadFeatureFlags(),
        AppManagerTasks.InitOperatorHost(),
        AppManagerTasks.InitRestConnector(),
        AppManagerTasks.SetLoggingHeaders(),
        AppManagerTasks.InitClientConfig(),
        InitFresco(this),
        AppManagerTasks.InitDeviceManager(),
        AppManagerTasks.RegisterTimeReceiver(),
        AppManagerTasks.StartLifecycle(),
        AppManagerTasks.ResumeLifecycle(),
        taskGroupOf(PlaybackInitTask(), MessagingInitTask(), EasInitTask(), FirebaseTokenTask()),
        AppManagerTasks.SetSessionTask(),
        AppManagerTasks.RefreshRecents(),
        AppManagerTasks.InitVendingTask(),
        AppManagerTasks.InitVidSelectedHandler()
    )

    /**
     * Returns a new TaskSequenceUtils on every call; this class keeps no reference to it.
     */
    override fun createStartupTask(): TaskSequenceUtils = TaskSequenceUtils()

    /**
     * Each call of the returned lambda makes a new builder and a new task list, so the tasks
     * capture whatever getCurrentActivity returns at that moment rather than at app creation.
     */
    override fun createStartupSequenceProvider(): () -> Completable = {
        SequencerSequenceBuilder().apply { addSequence(startupSequence()) }.buildObservable()
    }

    /** The tasks the startup sequence runs, in order; built anew for each run. */
    protected open fun startupSequence(): List<SequencerTask> {
        // The cast assumes the dependencies object is a DependencyComponent; any other type throws
        // ClassCastException here, before any task is built.
        val d = dependencies as DependencyComponent
        // One broadcaster and one preferences reference are shared by every task below that takes
        // them.
        val broadcaster = LocalBroadcastManager.getInstance(this)
        val preferences = d.preferencesManager
        // listOf keeps the order as written, and the builder receives the whole list as a single
        // sequence.
        return listOf(
            NetworkCheckTask(this, d.networkManager, d.authController),
            // The operator (VID) is chosen first where the build offers several; its hosts and sign-in client follow.
            VidSelectionTask(getCurrentActivity(), broadcaster, ActivityErrorHandler(getCurrentActivity()), VidSelectionManager.getInstance()),
            ClientConfigTask(this, d.clientConfig),
            DictionaryLoadTask(d.stringProvider, broadcaster, this),
            // Nielsen measurement's SDK, started when the client config turns it on.
            NielsenInitTask(FilterManager(), NielsenManager.getInstance(), d.clientConfig, this),
            // The playback URL templates every live, on-demand and recording start builds its stream URL from.
            InitMediaUrlTemplatesTask(this, d.playbackUrlBuilder),
            AppVersionCheckTask(this, broadcaster, AppUpdateHelper.getInstance(), d.stringProvider, ActivityErrorHandler(getCurrentActivity()),
                EventLogger.getInstance(), AppVersionCheckTask.UpgradeCheckFetcher(d.restConnector.getCoreServices(), appInfo, d.deviceInfo),
                AppVersionCheckTask.UpgradeState(preferences, EventLogger.getInstance(), appInfo)),
            ForegroundRestoreLoggedInStateTask(this, d.loginController, d.profileManager, d.networkManager),
            DeviceCheckTask(DeviceManagerHelper.SequenceType.APP_LAUNCH, d.appComponent.deviceManagerHelperProvider.get(), this)
        )
    }

    /**
     * Synchronized on the instance so two threads asking at once cannot both see null and create
     * two plugins. Only this method sets idmPlugin, so every later call returns the first object.
     */
    @Synchronized
    override fun getIdmPlugin(): AuthService2 = idmPlugin ?: createIdmPlugin().also { idmPlugin = it }

    /** Blocks until the login screen reports validated credentials; null when it is dismissed. */
    override fun promptForUserCredentials(): AuthenticationInfo? {
        // The prompt is shown over whichever activity is current when this is called.
        val activity: Activity = getCurrentActivity()
        // This resolves to the top-level promptForUserCredentials imported from the login package,
        // not to this member, because it takes two arguments.
        return promptForUserCredentials(this, activity)
    }

    /**
     * Turns a dismissed login into an IllegalStateException for callers that need a non-null
     * result.
     */
    override fun getAuthenticationInfo(): AuthenticationInfo =
        promptForUserCredentials() ?: throw IllegalStateException("Login dismissed")

    /** Fresco's image pipeline over the REST connector's HTTP client (ImageUtils.initFresco), which nothing else starts. */
    class InitFresco(private val app: AppManager) : AppManagerTasks.AppTask() {
        override fun run() = ImageUtils.initFresco(app)
    }

    companion object {
        @JvmStatic
        lateinit var messageWarden: MessageWarden
    }
}
