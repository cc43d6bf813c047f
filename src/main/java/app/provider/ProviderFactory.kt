/*
 * Builds or does one of several things chosen by the integer kind, casting the two bound values
 * first and second to what that kind needs. get returns the guide services from a rest connector
 * provider for kind 3 and a playback URL builder for any other kind. toString joins two strings
 * for kind 0. then removes a pending request entry from a registry when a task finishes.
 */
package app.provider

import android.util.Pair
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.MobiRestConnector
import app.helpers.ConfigDecryptor
import javax.inject.Provider
import kotlinx.coroutines.WebConfiguration
import android.content.Context
import app.playback.PlaybackUrlBuilder
import app.session.RequestRegistry
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/**
 * Factory that creates instances of providers
 */
class ProviderFactory(val kind:Int, val first : Any?, val second : Any?) : Continuation<Any?, Any?>, app.inject.Factory<Any> {
    override fun get(): Any {
        return when (kind) {
            3 -> {
                first as ConfigDecryptor
                val restConnector = (second as Provider<MobiRestConnector>).get()
                return restConnector.getGuideServices()
            }
            else -> {
                val webConfiguration = first as WebConfiguration
                // Preferences come from the private file named "url_templates", read through the
                // Context the provider returns.
                val sharedPreferences = (second as Provider<Context>).get()
                    .getSharedPreferences("url_templates",Context.MODE_PRIVATE)
                return PlaybackUrlBuilder(sharedPreferences, AppManager.appInfo, AppManager.sessionHelper.epgService)
            }
        }
    }


    override fun toString(): String {
        return when (kind) {
            0 -> {
                (first as String) + ", " + (second as String)
            }
            else -> {
                super.toString()
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val a = first as RequestRegistry
        val b = second as Pair<*,*>
        // The removal holds the registry's monitor, and the task itself passes through unchanged
        // as the continuation's result.
        synchronized(a) {
            a.pendingRequests.remove(b)
            return task
        }
    }
}
