package state

/** The state a core listener reports. */
enum class CoreState { DEFAULT }
