/*
 * Handles two jobs. As an error function, it logs the failure message and returns an empty
 * Observable, so a failed filter load ends without an error. As a Firebase ComponentFactory, it
 * builds a DefaultUserAgentPublisher. instance and componentFactory are two separate objects of
 * this class.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.log.EventLogger
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.DefaultUserAgentPublisher
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar
import com.google.firebase.platforminfo.LibraryVersion
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class FilterErrorHandler : Function<Throwable, Observable<Any>>, ComponentFactory<Any> {
    companion object {
        @JvmField
        val instance: FilterErrorHandler = FilterErrorHandler()

        @JvmField
        val componentFactory: FilterErrorHandler = FilterErrorHandler()
    }
    override fun create(container: ComponentContainer): Any {
        val set = container.setOf(LibraryVersion::class.java)
        var registrar = GlobalLibraryVersionRegistrar.INSTANCE
        // The global registrar is created lazily. It is checked once without a lock, then checked
        // again under the class lock and created only if still missing.
        if (registrar == null) {
            synchronized(GlobalLibraryVersionRegistrar::class.java) {
                registrar = GlobalLibraryVersionRegistrar.INSTANCE
                if (registrar == null) {
                    registrar = GlobalLibraryVersionRegistrar()
                    GlobalLibraryVersionRegistrar.INSTANCE = registrar
                }
            }
        }
        // The publisher receives every registered LibraryVersion together with the shared
        // registrar.
        return DefaultUserAgentPublisher(set, registrar)
    }
    override fun apply(t: Throwable): Observable<Any> {
        EventLogger.getInstance().logError("CarouselModuleModel", "Exception while loading filter ${t.message}")
        return Observable.empty()
    }
}
