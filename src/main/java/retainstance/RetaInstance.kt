/*
 * The Builder collects settings and filters. build copies them into a new instance and registers
 * it in Registry, replacing any earlier instance, and getInstance reads it back. trackEvent runs
 * the filters in insertion order, each on the previous filter's output, and then hands the final
 * event to every listener in turn.
 */
package retainstance

import android.content.Context
import com.torvatro.kmm.reta.api.RetaClient
import events.AnalyticsEvent
import events.ExtendedEventListener
import processors.EventProcessor
import retaregistry.Registry
import retalogging.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The running Reta (analytics) SDK: events tracked here pass through the event filters and go to
 * every listener (the senders). Built once with [Builder] and kept by [Registry].
 */
class RetaInstance private constructor(builder: Builder) {
    val context: Context = builder.context
    val debugMode = builder.debugMode
    val logger: Logger? = builder.logger
    val batchSize = builder.batchSize
    val deleteEventsAfterMinutes = builder.deleteEventsAfterMinutes
    val client: RetaClient? = builder.client
    val maxEventStoreThreshold = builder.maxEventStoreThreshold
    val onErrorEvent = builder.onErrorEvent
    /**
     * A copy, so filters added to the builder after build do not reach this instance.
     */
    val eventFilters: List<EventProcessor> = ArrayList(builder.eventFilters)
    /**
     * Copy-on-write, so listeners can be added or removed while trackEvent iterates; each loop
     * sees the list as it was when it began.
     */
    val listeners: MutableList<ExtendedEventListener> = CopyOnWriteArrayList()

    fun trackEvent(event: AnalyticsEvent) {
        var filtered = event
        for (filter in eventFilters) {
            // Example: with filters A then B, listeners receive B(A(event)); with no filters they
            // receive the event unchanged.
            filtered = filter.process(filtered)
        }
        for (listener in listeners) {
            // An exception from a filter or listener stops the remaining ones and reaches the
            // caller of trackEvent.
            listener.onEvent(filtered)
        }
    }

    class Builder(val context: Context) {
        var debugMode = false
        var logger: Logger? = null
        var batchSize = 0
        var deleteEventsAfterMinutes = 0
        var client: RetaClient? = null
        var maxEventStoreThreshold = 0
        var onErrorEvent: ((Int, Int, Int, String?) -> Unit)? = null
        val eventFilters: MutableList<EventProcessor> = ArrayList()

        /** Builds the instance and registers it as the process's one. */
        fun build(): RetaInstance = RetaInstance(this).also { Registry.instance = it }
    }

    companion object {
        @JvmStatic fun isInitialized(): Boolean = Registry.isInitialized()

        /** Whether an instance is built with a client to send its events through. */
        @JvmStatic fun isConfigured(): Boolean = Registry.instance?.client != null

        /**
         * Throws IllegalStateException until a build has registered an instance.
         */
        @JvmStatic fun getInstance(): RetaInstance =
            Registry.instance ?: throw IllegalStateException("Reta is not initialized")
    }
}
