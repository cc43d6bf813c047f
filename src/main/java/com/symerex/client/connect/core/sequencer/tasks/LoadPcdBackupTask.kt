/*
 * Sends device, OS, locale and exception-trace details to the core services' PCD fail-open call
 * once per process, maps the JSON reply through PcdBackupResponseMapper with the PCD preferences
 * holder, and only logs the outcome. The shared backupSent flag is set before anything else, so
 * isCompleted stays true afterwards even if the request fails.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.content.Context
import android.os.Build
import com.google.gson.JsonObject
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.pcd.PcdBackupResponseMapper
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.ExceptionFormatter
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
/**
 * Task will call the Fail-open API to get a PCD backup.
 */
class LoadPcdBackupTask(context: Context, sharedPrefsManager: PreferencesManager) : SequencerTask(context) {

    override fun isCompleted(): Boolean {
        return backupSent
    }

    override fun execute() {
        // Set first so a later pass sees the task as done whatever the request's outcome; being in
        // the companion object, the flag is shared by every instance.
        backupSent = true

        // mark this so we don't retry this
        val pcdHolder = (AppManager.dependencies as DependencyComponent).pcdPreferencesHolderProvider.get()
        val service = (AppManager.dependencies as DependencyComponent).restConnector.getCoreServices()
        val mContext = context!!
        val deviceId = AppManager.getDeviceName()
        val exceptionTrace = ExceptionFormatter.format(mContext)
        val platform = "android"
        val osVersion = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL
        val resources = mContext.resources
        val supportedLocale = resources.configuration.locale
        // A locale of English in the United States gives "en_US" here and "en" for
        // activeDeviceLanguage.
        val languageSelected = supportedLocale.language + "_" + supportedLocale.country
        val activeDeviceLanguage = supportedLocale.language

        // The service call is converted to an RxJava 3 Single; a null result skips the whole chain.
        val pcdBackupResponse = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Single(service.getPcdFailOpen(
                deviceId,
                exceptionTrace,
                platform,
                osVersion,
                deviceModel,
                languageSelected,
                activeDeviceLanguage))

        // The request runs on the IO scheduler; success and failure each end only in a log line
        // through the two consumer objects.
        pcdBackupResponse?.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                ?.let { it.map(PcdBackupResponseMapper<JsonObject, JsonObject>(pcdHolder)) }
                ?.subscribe(ConsumerSingleObserver<JsonObject>(PcdBackupResponseConsumer, PcdBackupErrorConsumer))

        // Called right after subscribing, so the sequencer moves on without waiting for the backup
        // reply.
        taskComplete()
    }


    object PcdBackupResponseConsumer : io.reactivex.rxjava3.functions.Consumer<JsonObject> {
        override fun accept(t: JsonObject) {
            EventLogger.getInstance().logDebug("LoadPCDBackupTask", "Response loaded for PCD Backup")
        }
    }

    object PcdBackupErrorConsumer : io.reactivex.rxjava3.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            EventLogger.getInstance().logError("LoadPCDBackupTask", "Exception while fetching pcd backup response, " + t.message)
        }
    }

    companion object {
        var backupSent = false
    }
}
