package kotlinx.coroutines

/**
 * The project's class that the shrinker placed in this package: built with a kind, it is handed
 * on as the dependency graph's web configuration (AppManagerTasks.InitAppComponents, the playback
 * URL builder's provider checks its type).
 */
open class WebConfiguration(@JvmField val kind: Int)
