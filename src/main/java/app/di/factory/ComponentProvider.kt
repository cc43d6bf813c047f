/*
 * Builds one of two transport-runtime objects from five stored providers, or holds a TV screen's
 * collaborators, depending on the constructor used. In the provider role, get() reads each stored
 * Provider again on every call, and the same five slots map to different types for each kind. In
 * the UI role, the four fields keep the context, navigator, host and profile manager, and
 * release() disposes whatever resource was assigned.
 */
package app.di.factory

import android.content.Context
import app.eas.alert.Disposable
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.google.android.datatransport.runtime.time.Clock
import app.inject.Factory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.Scheduler
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.TransportRuntime
import java.util.concurrent.Executor
import javax.inject.Provider

/**
 * Builds a [TransportRuntime] (kind 0) or a [DefaultScheduler] (any other kind) from the stored providers.
 * The UI constructor keeps the screen's collaborators instead; its resource is freed by [release].
 */
class ComponentProvider : Factory<Any> {
    /**
     * Selects what get() builds: 0 gives a TransportRuntime, any other value a DefaultScheduler.
     */
    val kind: Int
    /**
     * These four fields keep the names of the UI role, but in the provider role they hold
     * Providers (one a Factory) for the slots that get() fills.
     */
    val context: Any?
    val fragmentInterface: Any?
    val actionHandler: Any?
    val profileManager: Any?
    var resource: Any? = null

    constructor(
        context: Context,
        fragmentInterface: TvUiNavigator,
        actionHandler: ContentHost,
        profileManager: ProfileManager?
    ) {
        // The UI role fixes the kind at 2, which is non-zero and so selects the DefaultScheduler
        // branch of get(); resource is left at null here and can only be set later through its
        // public setter.
        kind = 2
        this.context = context
        this.fragmentInterface = fragmentInterface
        this.actionHandler = actionHandler
        this.profileManager = profileManager
    }

    /**
     * In the provider role, kind is stored as given, and all five values are kept for get() to
     * cast to Provider.
     */
    constructor(
        context: Provider<*>,
        fragmentInterface: Provider<*>,
        actionHandler: Factory<*>,
        profileManager: Provider<*>,
        resource: Provider<*>,
        kind: Int
    ) {
        this.kind = kind
        this.context = context
        this.fragmentInterface = fragmentInterface
        this.actionHandler = actionHandler
        this.profileManager = profileManager
        this.resource = resource
    }

    /**
     * Clearing the field after dispose() means a second call finds null and does nothing.
     */
    fun release() {
        val resource = this.resource as Disposable?
        resource?.dispose()
        this.resource = null
    }

    /**
     * Each call builds a new object. For example, kind 0 turns context into a Clock and resource
     * into a WorkInitializer, while kind 1 turns the same two slots into an Executor and a
     * SynchronizationGuard.
     */
    override fun get(): Any {
        return when (this.kind) {
            // The two Clock values come from context and fragmentInterface in that order,
            // matching the constructor's argument order.
            0 -> TransportRuntime(
                (context as Provider<*>).get() as Clock,
                (fragmentInterface as Provider<*>).get() as Clock,
                (actionHandler as Provider<*>).get() as Scheduler,
                (profileManager as Provider<*>).get() as Uploader,
                (resource as Provider<*>).get() as WorkInitializer
            )
            else -> DefaultScheduler(
                (context as Provider<*>).get() as Executor,
                (fragmentInterface as Provider<*>).get() as BackendRegistry,
                (actionHandler as Provider<*>).get() as WorkScheduler,
                (profileManager as Provider<*>).get() as EventStore,
                (resource as Provider<*>).get() as SynchronizationGuard
            )
        }
    }
}
