/*
 * Takes a fetched remote logging config, lowercases its exclusion list, defaults a missing log
 * level to debug, saves it as JSON under the "remote_logging_config" preference and then sets it
 * on RemoteLoggingManager. As an RxJava Consumer it runs once per emitted config, and each call
 * replaces both the stored and the active config as a whole.
 */
package app.tasks

import com.google.gson.GsonBuilder
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel
import io.reactivex.rxjava3.functions.Consumer
import java.util.HashSet
import java.util.Locale

object RemoteLogConfigHandler : Consumer<RemoteLoggingConfigData> {
    override fun accept(remoteLoggingConfigData: RemoteLoggingConfigData) {
        // The !! throws NullPointerException when the response has no remote_log_config, which
        // ends the emitting stream with that error.
        val remoteLoggingConfig = remoteLoggingConfigData.remote_log_config!!
        EventLogger.getInstance().logDebug("RemoteLogging", "Got remote logging config: " + GsonBuilder().setPrettyPrinting().create().toJson(remoteLoggingConfig))
        // Lowercasing with Locale.ROOT into a set merges entries that differ only by case, so
        // "Net" and "NET" become one "net".
        val exclusionList: MutableSet<String?> = HashSet()
        for (entry in remoteLoggingConfig.exclusion_list) {
            exclusionList.add(entry!!.lowercase(Locale.ROOT))
        }
        remoteLoggingConfig.exclusion_list = exclusionList
        remoteLoggingConfig.log_level = remoteLoggingConfig.log_level ?: LogLevel.debug
        val preferencesManager = PreferencesManager.getInstance()
        preferencesManager.editor.putString("remote_logging_config", preferencesManager.gson.toJson(remoteLoggingConfig)).commit()
        RemoteLoggingManager.config = remoteLoggingConfig
    }
}
