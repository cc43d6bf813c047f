/*
 * Runs a deferred piece of work picked by an integer code and returns its value, so callers can
 * hand it to an executor or a reactive wrapper. The target's expected type depends on the code,
 * and a mismatch throws ClassCastException at call time.
 */
package com.symerex.client.cache

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Trace

import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.RecentlyRecordedDataSource
import com.symerex.client.connect.core.epg.ProgramWrapper
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusTracker
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.tv.launcher.apps.AppItem
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager

import io.objectbox.query.Query

import java.util.concurrent.Callable

import rx.internal.util.ScalarSynchronousSingle

/** Runs one of several deferred tasks, chosen by [kind], on [target]. */
class CallableTask(private val target: Any?, private val kind: Int) : Callable<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        when (kind) {
            // Codes: 0 calls a function, 1 advances a recording cursor, 2 looks up a program's
            // recording id, 3 and 4 fetch advertising id info, 5 loads launcher apps, and anything
            // else runs a unique query.
            0 -> return (target as () -> Any?).invoke()
            1 -> return (target as RecentlyRecordedDataSource).recordingCursor!!.next()
            2 -> {
                val wrapper = target as ProgramWrapper
                val recording = RecordingStatusTracker(
                    ContentDataFactory.fromProgram(wrapper.program),
                    RecordingManager
                ).findRecording()
                // A program without a recording yields an empty string rather than null, so the
                // single emits an empty id.
                val recordingId = if (recording != null) recording.id else ""
                return ScalarSynchronousSingle.create(recordingId)
            }
            3 -> return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(target as Context)
            4 -> return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo((target as AndroidAppInfo).appContext)

            5 -> {
                val appsManager = target as LaunchItemsManager
                // The app list is built only once; later calls return the stored set without
                // querying the package manager again.
                if (!appsManager.appsLoaded) {
                    Trace.beginSection("updateAppList")
                    try {
                        // Asks for activities that handle MAIN in the LEANBACK_LAUNCHER category.
                        val list: List<ResolveInfo> = appsManager.packageManager
                            .queryIntentActivities(
                                Intent("android.intent.action.MAIN")
                                    .addCategory("android.intent.category.LEANBACK_LAUNCHER"), 0)
                        val set = HashSet<AppItem>(list.size)
                        for (info in list) {
                            set.add(AppItem(appsManager, info, appsManager.loadBanner(info)))
                        }
                        appsManager.apps = set
                        // The flag is set after the set is assigned, so it stays unset if the
                        // query or a banner load throws.
                        appsManager.appsLoaded = true
                    } finally {
                        Trace.endSection()
                    }
                }
                return ScalarSynchronousSingle.create(appsManager.apps)
            }
            else -> {
                val q = target as Query<*>
                // findUnique resolves the query's eager relations itself.
                val result: Any? = q.findUnique()
                return result
            }
        }
    }
}
