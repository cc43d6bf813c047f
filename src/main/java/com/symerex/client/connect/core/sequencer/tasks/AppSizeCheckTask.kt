package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.log.EventLogger
import utils.StorageUtils

import kotlin.properties.Delegates

class AppSizeCheckTask: AppManagerTasks.AppTask() {
    var appSizeMaxThreshold: Int by Delegates.notNull()

    override fun run() {
        // The threshold is converted from MB to bytes before it is compared with the byte count
        // from getFolderSize. The log line calls that count MB.
        appSizeMaxThreshold = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("app_size_max_threshold_mb")
        val appSizeMaxThresholdBytes = appSizeMaxThreshold.toLong() * 1024L * 1024L
        val dataFolder = AppManager.getAppContext().filesDir.parentFile
        // A missing parent of filesDir counts as size 0, so no cleanup runs.
        val dataSize = if (dataFolder != null) StorageUtils.getFolderSize(dataFolder) else 0L
        EventLogger.getInstance().appLaunchInfo.AppDataSize = dataSize.toString()
        EventLogger.getInstance().appLaunchInfo.AppCacheSize = StorageUtils.getFolderSize(AppManagerTasks.AppTask.getAppManager().cacheDir).toString()
        EventLogger.getInstance().logDebug("AppSizeCheck", "Total size of App is $dataSize MB")
        // Reaching the threshold exactly starts timing, but the database delete and cache clear
        // need a strictly larger size.
        if (dataSize >= appSizeMaxThresholdBytes) {
            val startTime = System.currentTimeMillis()
            if (dataSize > appSizeMaxThresholdBytes) {
                AppManager.getAppContext().deleteDatabase("symerex-room-db")
            }
            // The size is measured again after deleting the database, so the cache is cleared only
            // if the data folder is still over the threshold.
            val dataFolderAfterDbDelete = AppManager.getAppContext().filesDir.parentFile
            val dataSizeAfterDbDelete = if (dataFolderAfterDbDelete != null) StorageUtils.getFolderSize(dataFolderAfterDbDelete) else 0L
            //Clear App cache if App size is more than threshold
            if (dataSizeAfterDbDelete > appSizeMaxThresholdBytes) {
                val cacheDirectory = AppManager.getAppContext().cacheDir
                // delete() removes only an empty directory. When it fails and the directory still
                // exists, its contents are removed recursively.
                if (!cacheDirectory.delete() && cacheDirectory.exists()) {
                    cacheDirectory.deleteRecursively()
                }
            }
            val endTime = System.currentTimeMillis() - startTime
            EventLogger.getInstance().logDebug("AppSizeCheck", "Time for execution MemoryOptimization is " + endTime + " ms")
        }
    }

}

/** The application, as the size check reads it from the start tasks. */
fun AppManagerTasks.AppTask.Companion.getAppManager(): AppManager = appManager
