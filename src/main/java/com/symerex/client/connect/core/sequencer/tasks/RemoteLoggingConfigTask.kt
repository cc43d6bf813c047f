/*
 * Fetches the remote logging configuration using device and package details, then runs a
 * PinActionRunnable step and finally TaskRunnable with argument 4. A load failure is logged
 * through RemoteLoggingErrorConsumer and turned into normal completion by onErrorComplete.
 * isCompleted reports the task done whenever the network is unavailable.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Build
import app.details.episodes.TaskRunnable
import app.di.DependencyComponent
import app.parental.PinActionRunnable
import app.tasks.RemoteLoggingFetcher as RemoteLoggingConfigLoader
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.rest.CoreAPI
import com.symerex.client.util.ExceptionFormatter
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Consumer

class RemoteLoggingConfigTask(context: Context) : SequencerTask(context) {
    val remoteLoggingManager: RemoteLoggingManager
    override fun execute() {
        // coreServices!! below throws if the REST connector returns null.
        val coreServices: CoreAPI? = AppManager.sessionHelper.restConnector.getCoreServices()
        // The device name is passed as the release version, both to the loader and to
        // PinActionRunnable.
        val releaseVersion = AppManager.getDeviceName()
        val packageVersion = ExceptionFormatter.getPackageVersion(context!!)
        val osVersion: String = Build.VERSION.RELEASE
        val model: String = Build.MODEL
        val stringDictionaryKey = ExceptionFormatter.getDictionaryKey(context!!)
        // Load errors are logged by doOnError and then dropped by onErrorComplete. In that case the
        // PinActionRunnable step and TaskRunnable 4 do not run.
        var source: Completable = io.reactivex.rxjava3.core.Completable.wrap(io.reactivex.rxjava3.core.Completable.defer(RemoteLoggingConfigLoader(context!!, coreServices!!, releaseVersion, packageVersion!!, osVersion, model, stringDictionaryKey))
                        .doOnError(RemoteLoggingErrorConsumer)).onErrorComplete()
        // andThen starts this step only after the load completes, and onErrorComplete makes a
        // swallowed load error count as completion here.
        source = source.andThen(io.reactivex.rxjava3.core.Completable.fromAction(PinActionRunnable(1, this, releaseVersion)))
        // Errors from the PinActionRunnable step go to Functions.ERROR_CONSUMER; TaskRunnable 4
        // runs only when the whole chain completes.
        source.subscribe(CallbackCompletableObserver(Functions.ERROR_CONSUMER, TaskRunnable(this, 4)))
    }

    override fun isCompleted(): Boolean {
        return !(AppManager.dependencies as DependencyComponent).networkManager.isNetworkAvailable
    }

    companion object {
        /**
         * One instance is shared by every task. It logs under "Startup Sequence", and taskError!!
         * throws on a null error.
         */
        val RemoteLoggingErrorConsumer: Consumer<Throwable> = Consumer { taskError: Throwable? ->
            EventLogger.getInstance().logError("Startup Sequence", "Could not load remote logging config due to taskError: $taskError")
            ExceptionFormatter.format(taskError!!)
        }
    }

    init {
        remoteLoggingManager = RemoteLoggingManager
    }
}
