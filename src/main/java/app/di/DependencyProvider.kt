package app.di

/**
 * The type AppManager publishes its dependency graph under; DependencyComponent is the graph.
 */
interface DependencyProvider {
    /** What polls the DMA (the IP location manager); logout and a profile's config apply stop it. */
    fun getDmaPollingWorker(): com.symerex.client.connect.core.location.IpLocationManager
}
