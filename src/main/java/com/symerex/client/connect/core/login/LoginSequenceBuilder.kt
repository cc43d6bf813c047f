/*
 * Builds the work that runs after authentication and wraps it in a Single that reports completion.
 * A sequential chain of tasks and a parallel group share one AudioCapabilitiesHolder and are
 * merged into a single Completable; the Single emits true once both have finished, after
 * broadcasting a UI refresh, or fails with the first task error. The observer of the latest run is
 * kept in a companion field shared by all builders, and each build call disposes the run before
 * it. The vending option must be set before build, as it is read while the tasks are created.
 */
package com.symerex.client.connect.core.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.tasks.InitializeRecordingManager
import com.symerex.client.connect.core.login.tasks.LiteUXModeCheckTask
import com.symerex.client.connect.core.login.tasks.OOHModeCheckTask
import com.symerex.client.connect.core.login.tasks.SuspendAccountCheckTask
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.task.TaskSequenceSource
import com.symerex.client.connect.core.sequencer.tasks.DeviceCheckTask
import com.symerex.client.connect.core.sequencer.tasks.DmaTask
import com.symerex.client.connect.core.sequencer.tasks.InitMediaSessionTask
import com.symerex.client.connect.core.sequencer.tasks.InitializeEpgDataLoader
import com.symerex.client.connect.core.sequencer.tasks.OttProvidersTask
import com.symerex.client.connect.core.sequencer.tasks.PersonalizationInitTask
import com.symerex.client.connect.core.sequencer.tasks.PrivacyConsentTask
import com.symerex.client.connect.core.sequencer.tasks.RemoteLoggingConfigTask
import com.symerex.client.connect.core.sequencer.tasks.SwitchToAuthenticatedTask
import com.symerex.client.connect.core.sequencer.tasks.UpdateEulaAcceptance
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.vending.VendingManager
import app.di.DependencyComponent
import app.helpers.AudioCapabilitiesHolder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

/**
 * Builder class for creating a [Completable] login sequence with optional parameters.
 */

class LoginSequenceBuilder {
    /**
     * Read once by createSequence and handed to SwitchToAuthenticatedTask; changing it after build
     * has no effect on that sequence.
     */
    private var mEnableBackgroundVending = false

    companion object {
        /**
         * Holds the observer of the most recently subscribed sequence, across all builder
         * instances.
         */
        internal var mSequenceDisposable: Disposable? = null
        private const val TAG = "LoginSequenceBuilder"

        private fun unsubscribeSequenceSubscription() {
            // Disposes and clears only a live run; an observer that is already disposed is left in
            // the field and skipped.
            mSequenceDisposable?.let {disposable ->
                if (!disposable.isDisposed) {
                    disposable.dispose()
                    mSequenceDisposable = null
                }
            }
        }

        private fun build(loginSequence: Completable, context: Context): Single<Boolean> {
            // Each subscription to the returned Single subscribes the sequence anew and replaces
            // the stored observer.
            return Single.create { subscriber ->
                val onComplete = Action {
                    val loginComplete = true
                    EventLogger.getInstance().logInfo(TAG, "sLoginSeqComplete.set: {}", loginComplete)

                    // The broadcast is sent even when the Single's subscriber has already gone.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.symerex.mobiconnect.REFRESH_UI"))
                    EventLogger.getInstance().logInfo(TAG, "REFRESH_UI complete")

                    if (!subscriber.isDisposed()) {
                        EventLogger.getInstance().logInfo(TAG, "post auth login sequence complete, calling subscriber")
                        // The Single only ever emits true here; failure reaches the subscriber as
                        // an error, never as false.
                        subscriber.onSuccess(loginComplete)
                    }
                    else {
                        EventLogger.getInstance().logInfo(TAG, "post auth login sequence complete, but subscriber is unsubscribed")
                    }
                    unsubscribeSequenceSubscription()
                }
                // Unlike onComplete, this leaves the stored field alone.
                val onError : Consumer<in Throwable> = Consumer { throwable ->
                    EventLogger.getInstance().logError(TAG, "Login sequence error occurred {}", throwable)
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(throwable)
                    }
                }

                // The observer is both the sequence's subscriber and a Disposable, so disposing
                // the Single stops the tasks, and so does the next build call through the stored
                // field. Both links are set before subscribing so a dispose during the run already
                // reaches it.
                val observer = CallbackCompletableObserver(onError, onComplete)
                mSequenceDisposable = observer
                subscriber.setDisposable(observer)
                loginSequence.subscribe(observer)
            }
        }
    }

    fun build(context: Context): Single<Boolean> {
        // Cancels any previous run when the sequence is built, not when the returned Single is
        // subscribed.
        unsubscribeSequenceSubscription()
        return createSequence(context).let { loginSequence ->
            build(loginSequence, context)
        }
    }

    /*
    * This is the sequence of SequencerTasks to run after login: the ordered tasks and the parallel tasks.
    *
    * If you add a new task to be run after successful login, put it here.
     */
    private fun createSequence(context: Context): Completable {

        // Dependencies are fetched on every build, so each sequence uses the current instances.
        val appDependencies = AppManager.dependencies as DependencyComponent
        val profileManager = appDependencies.profileManager
        val dependencyComponent = appDependencies.appComponent
        val recordingsRefreshPolicyHandler = dependencyComponent.recordingsRefreshPolicyHandlerProvider.get()
        val authController = appDependencies.authController
        val clientConfig = appDependencies.clientConfig
        val dmaTask = DmaTask(context, appDependencies.ipLocationManager)

        val concurrentSequence: MutableList<TaskSequenceSource> = ArrayList()

        val orderedTasks = ArrayList<SequencerTask>()

        orderedTasks.add(RemoteLoggingConfigTask(context))

        orderedTasks.add(LiteUXModeCheckTask(context, profileManager, appDependencies.deviceInfo))

        orderedTasks.add(OOHModeCheckTask(context, profileManager, authController, clientConfig))

        orderedTasks.add(dmaTask)

        orderedTasks.add(OttProvidersTask(context, appDependencies.ottAppProvider))

        orderedTasks.add(InitializeEpgDataLoader(context))

        orderedTasks.add(SwitchToAuthenticatedTask(mEnableBackgroundVending, authController, profileManager, VendingManager.getInstance(), appDependencies.stringProvider, context))


        // the same holder is shared by both sequences
        val holder = AudioCapabilitiesHolder()
        val mainSequence = Sequence.SequentialTaskSequence(orderedTasks, holder)

        concurrentSequence.add(mainSequence)

        // These tasks are created in this order, but the merge below starts them alongside the
        // ordered chain.
        val parallelSequence = Sequence.ParallelTaskSequence(listOf(
            SuspendAccountCheckTask(context, profileManager),
            InitializeRecordingManager(RecordingManager, authController, profileManager, recordingsRefreshPolicyHandler, PreferencesManager.getInstance(), context),
            UpdateEulaAcceptance(profileManager,PreferencesManager.getInstance(),context),
            DeviceCheckTask(DeviceManagerHelper.SequenceType.LOGIN,dependencyComponent.deviceManagerHelperProvider.get(),context),
            InitMediaSessionTask(context, profileManager,PreferencesManager.getInstance(),appDependencies.playbackUrlBuilder,appDependencies.deviceInfo,AppManager.appInfo),
            PersonalizationInitTask(appDependencies.recentsModel,context),
            PrivacyConsentTask(context)
        ), holder)
        concurrentSequence.add(parallelSequence)

        // Completable.merge subscribes both groups at once, completes when both have completed
        // and, on the first error, disposes the other and fails; the parallel group therefore does
        // not wait for the ordered tasks.
        return concurrentSequence.map {
            it.toCompletable()
        }.let {
            Completable.merge(it)
        }
    }
    /**
     * Controls whether background vending should be started after login.
     *
     * @param enable  True if background vending should be started after login, false if it should not.
     * @return  builder
     */
    fun enableBackgroundVending(enable: Boolean): LoginSequenceBuilder {
        // Returns the same builder so the call can be chained before build.
        mEnableBackgroundVending = enable
        return this
    }
}
