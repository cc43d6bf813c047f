/*
 * Replay options are held in replayOptions, and createReplayOptions builds a one-item list holding
 * the program itself. fetch emits the stored options and, only on completion, replaces the
 * inherited contents list with them. An errored or early-unsubscribed fetch therefore leaves
 * contents as they were.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

/**
 * The ways a live program can be played again from its start.
 */
class StartOverPlaybackOptionModel : BaseContentModel() {

    enum class ReplayType {
        START_OVER,
        CATCHUP,
        NONE
    }

    /** The contents the program can be replayed as; one plays at once, more are offered. */
    var replayOptions: List<ContentData> = emptyList()

    /** The options rows show the replay options: the fetch makes them the model's contents. */
    override fun fetch(): Observable<ContentData> =
        Observable.from(replayOptions).doOnCompleted { contents.clear(); contents.addAll(replayOptions) }

    /** The replay of the live [content]: the program itself, played from its start. */
    fun createReplayOptions(content: ContentData): List<ContentData> = listOf(content)
}
