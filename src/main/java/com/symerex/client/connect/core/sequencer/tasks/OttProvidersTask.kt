/*
 * Loads the OTT provider list on the io scheduler and passes the result to OttProvidersConsumer or
 * OttProvidersErrorConsumer. ottSupported, fixed at construction, decides whether the task waits
 * for that result. When it is false, execute calls taskComplete right after subscribing, and the
 * consumers neither complete nor fail the task. When it is true, only the consumers end the task,
 * on a loaded provider or by failing it once the error alert is handled.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.ott.ProvidersLoader
import com.symerex.client.connect.core.ott.ProvidersUpdateHandler
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.OttApp
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import schedulers.Schedulers2

class OttProvidersTask(context: Context?, val ottAppProvider: OttAppProvider) : SequencerTask(context) {
    val ottSupported: Boolean

    init {
        // A case-sensitive check for "bte2" inside the super aggregation provider id.
        ottSupported = OttHelper.getSuperAggregationProviderId().contains("bte2", false)
    }

    @SuppressLint("CheckResult")
    public override fun execute() {
        EventLogger.getInstance().logDebug("OttAppProvider", "Load Providers list")
        val coreAPI: CoreAPI = (AppManager.dependencies as DependencyComponent).restConnector.getCoreServices()
        // Single.defer asks ProvidersLoader for its Single only at subscribe time, so nothing is
        // fetched before the subscribe call below.
        val singleMap = ProvidersLoader(0, coreAPI, ottAppProvider)
        // The provider load runs on Schedulers2.io, so the consumers may be called off the calling
        // thread.
        val basicSingle = io.reactivex.rxjava3.core.Single.defer { singleMap.get() as io.reactivex.rxjava3.core.Single<*> }.subscribeOn(Schedulers2.io)
        val handler = ProvidersUpdateHandler(ottAppProvider)
        // Each loaded list passes through ProvidersUpdateHandler before the success consumer sees
        // it; the cast to List<OttApp> is unchecked.
        val singleTemp = basicSingle.map { handler.apply(it as List<OttApp>) }
        val onSuccess = OttProvidersConsumer(this)
        val onError = OttProvidersErrorConsumer(this)
        // The returned Disposable is dropped, so the load cannot be cancelled from this task.
        singleTemp.subscribe(ConsumerSingleObserver(onSuccess, onError))
        if (!ottSupported) {
            taskComplete()
        }
    }

    override fun isCompleted(): Boolean {
        // Done once the provider reports its list as loaded.
        return ottAppProvider.isLoaded
    }
}
