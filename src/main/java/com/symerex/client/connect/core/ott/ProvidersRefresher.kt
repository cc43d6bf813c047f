/*
 * Ignores the incoming app list and returns an Observable that runs ProvidersLoader's
 * provider-JSON task against the core services on subscription.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.OttApp
import app.di.DependencyComponent
import io.reactivex.rxjava3.functions.Function

class ProvidersRefresher<T, R>(val provider: OttAppProvider) : Function<List<OttApp>, Any> {
    override fun apply(t: List<OttApp>): Any {
        EventLogger.getInstance().logDebug("OttAppProvider", "Refreshing Providers list")
        val coreServices = (AppManager.dependencies as DependencyComponent).restConnector.getCoreServices()
        // defer postpones the blocking paged fetch until subscription; the cast relies on this
        // task type producing a Single of the app list.
        return io.reactivex.rxjava3.core.Single.defer(
            ProvidersLoader(
                ProvidersLoader.TYPE_REQUEST_PROVIDER_JSON,
                coreServices,
                provider
            ) as io.reactivex.rxjava3.functions.Supplier<io.reactivex.rxjava3.core.Single<List<OttApp>>>
        ).toObservable()
    }
}
