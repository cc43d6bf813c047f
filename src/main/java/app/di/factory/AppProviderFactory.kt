package app.di.factory

import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import app.inject.Factory
import javax.inject.Provider
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.EventInternal

/**
 * Serves both as a task run by a [SynchronizationGuard] and as a factory for [OttAppProvider].
 * What the three values hold depends on which of the two roles is used.
 */
class AppProviderFactory(
    val receiver: Any?,
    val first: Any?,
    val second: Any?
) : SynchronizationGuard.CriticalSection<Any?>, Factory<Any> {

    /**
     * Task role: receiver must be a DefaultScheduler, first a TransportContext and second an EventInternal, or
     * the casts throw ClassCastException.
     */
    override fun execute(): Any? {
        val core = receiver as DefaultScheduler
        val context = first as TransportContext
        val event = second as EventInternal
        core.eventStore.persist(context, event)
        // The event is persisted before work is scheduled, so the scheduled work can find it in
        // the store.
        core.workScheduler.schedule(context, 1)
        return null
    }

    /**
     * Factory role: first and second must be providers; a new OttAppProvider is built on every
     * call.
     */
    override fun get(): Any {
        val manager = (first as Provider<*>).get() as ProfileManager
        val config = (second as Provider<*>).get() as ClientConfig
        return OttAppProvider(manager, config)
    }

}
