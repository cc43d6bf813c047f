/*
 * Fetches the DMA for a zip code on the IO scheduler and stores the returned name and zip in the
 * fields. It also pushes the zip into the event logger's context. Errors go to ActionHandler and
 * are then swallowed, so the returned Completable completes whether or not the request succeeds.
 */
package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.datasources.ActionHandler
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.platform.core.dto.DmaResponse
import com.symerex.platform.core.rest.DmaServiceApi
import rx.Completable
import rx.schedulers.Schedulers

/**
 * Provides the user dma from the dma service.
 */
class DmaProvider(private val service: DmaServiceApi) {
    /**
     * Holds the values from the last successful response and is null until one arrives. A response
     * lacking a field also sets that field to null.
     */
    var dmaName: String? = null
    var zipCode: String? = null

    fun updateDma(zipCode: String?): Completable {
        // The lookup is by zip code only; the other two query arguments are always null.
        return service.getDMA("account", zipCode, null, null).toSingle()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(CallbackSwitch({ value: Any? ->
                    val response = value as DmaResponse?
                    dmaName = response?.dmaName
                    this.zipCode = response?.zipCode
                    EventLogger.getInstance().logDebug("DmaProvider", "DMA response - Name: $dmaName, Zip code: ${this.zipCode}")
                    // A null zip is sent to the event context as an empty string.
                    EventLogger.getInstance().eventContext.updateZipCode(this.zipCode ?: "")
                }, 3))
                .doOnError { ActionHandler(this, 3).call(it) }
                .toCompletable()
                .onErrorComplete()
    }
}
