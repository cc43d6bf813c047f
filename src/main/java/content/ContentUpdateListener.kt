package content

/** media3's ListenerSet iteration-finished event, under the name the player's dispatcher gives it. */
typealias ContentUpdateListener<T> = androidx.media3.common.util.ListenerSet.IterationFinishedEvent<T>
