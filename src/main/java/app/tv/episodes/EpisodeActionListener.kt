/*
 * A single callback with no arguments; the implementer decides what reloading covers.
 */
package app.tv.episodes

/**
 * Told when an action on an episode (record, delete ...) changed it, so the screen reloads.
 */
interface EpisodeActionListener {
    fun refreshData()
}
