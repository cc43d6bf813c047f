/*
 * Startup sequencer task that fills a StringProvider with the client's string dictionary. It first
 * parses the bundled dictionary.json asset into the provider, then fetches a named dictionary from
 * the REST core services and applies it through RemoteDictionaryLoader, falling back to
 * LocalDictionaryLoader on any failure of the fetch or the remote load. The nested observer
 * reports the outcome, and on success and on error alike it broadcasts a completion intent and
 * marks the task complete, so a failed load does not halt the sequence.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import interop.RxInterop
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import strings.DictionaryHolder
import localization.LocalDictionaryLoader
import localization.RemoteDictionaryLoader
import strings.StringProvider
import app.parental.PinActionRunnable

class DictionaryLoadTask(
    private val dictionary: StringProvider,
    private val broadcastManager: LocalBroadcastManager,
    context: Context,
) : SequencerTask(context) {

    override fun execute() {
        val dictionaryHolder = DictionaryHolder()
        // A dictionary_filename set in client config wins; otherwise the name is built from the
        // holder's language, so a language of "en" gives dictionary_en.json.
        val dictionaryName = CoreServices.getClientConfig().getString("dictionary_filename").let {
                    if (StringUtils.isNotEmpty(it)) it else "dictionary_${dictionaryHolder.language}.json"
                }
        // The bundled asset is parsed and stored before the network request, so the provider holds
        // strings even if both later loads fail.
        dictionary.assets.loader.read("dictionary.json").let { dictionary.json = Gson().fromJson(it, JsonObject::class.java) }

        when {
            StringUtils.isEmpty(dictionaryName) -> {
                dictionary.logger.warn("No dictionary resource name provided.")
                Completable.complete()
            }
            else -> RxInterop.toV3Single((AppManager.dependencies as DependencyComponent).restConnector.getCoreServices()
                .getStaticDictionary(dictionaryName)
                .toSingle())
                .flatMap(RemoteDictionaryLoader(context!!, dictionary, dictionaryHolder, dictionaryName))
                .doOnSuccess { PinActionRunnable(2, dictionary, dictionaryHolder).run() }
                .onErrorResumeNext(LocalDictionaryLoader(context!!, dictionary, dictionaryHolder, dictionaryName))
                .ignoreElement()
        }.subscribe(DictionaryLoadObserver(dictionaryHolder, task = this))
    }

    override fun isCompleted(): Boolean {
        return !(AppManager.dependencies as DependencyComponent).options().shouldFissn
    }

    class DictionaryLoadObserver(val holder: DictionaryHolder, val task: DictionaryLoadTask) : CompletableObserver {

        override fun onSubscribe(d: Disposable) {
            EventLogger.getInstance().eventContext.deviceInfo.DeviceLanguage = DictionaryHolder.deviceLanguage()
        }

        override fun onComplete() {
            EventLogger.getInstance().logInfo("Startup Sequence", "Loaded Client Dictionary")
            val lang = holder.language
            // Logs the English name of the loaded language, so a holder language of "fr" is
            // recorded as French.
            EventLogger.getInstance().eventContext.appInfo.AppLanguage = Locale(lang).getDisplayLanguage(Locale.ENGLISH)
            task.broadcastManager.sendBroadcast(Intent("action-download-task-completed"))
            task.taskComplete()
        }

        override fun onError(e: Throwable) {
            EventLogger.getInstance().logError("Startup Sequence", "Failed to load Client Dictionary: $e")
            task.broadcastManager.sendBroadcast(Intent("action-download-task-completed"))
            task.taskComplete()
        }
    }
}
