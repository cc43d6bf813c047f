/*
 * Does its work when an Rx source built on it is subscribed. As an Observable source it starts the
 * alert sound and completes at once. As a Flowable source it reads the screen config and emits
 * every filter built from it, then completes. The three slots hold the constructor's arguments in
 * order, and each subscribe casts them back, so an instance only works when it is subscribed the
 * way that matches the constructor that made it.
 */
package com.symerex.client.connect.core.datasources

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import app.eas.alert.AlertPlayer
import com.symerex.client.connect.core.pcd.PCDFilterLoader
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File

/**
 * Starts work when subscribed: plays an emergency alert's sound file, or loads the dynamic filters
 * of a personalized screen. The constructor used picks the job.
 */
class PcdLoaderAction private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : ObservableOnSubscribe<Any>, FlowableOnSubscribe<Any> {

    /** Plays [file] on the alert's player; completes once the sound has started. */
    constructor(kind: Int, player: AlertPlayer, context: Context, file: File) : this(kind, player, context, file as Any)

    /** Emits the filters of [screenConfig] that apply to the user, built for [filterParams]. */
    constructor(screenConfig: String, filterLoader: PCDFilterLoader, filterParams: Map<String, String>) :
        this(-1, screenConfig, filterLoader, filterParams)

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val player = first as AlertPlayer
        // The false argument asks for one play rather than a loop, and STREAM_ALARM plays the
        // sound at the alarm volume.
        player.asyncPlayer.play(second as Context, Uri.fromFile(third as File), false, AudioManager.STREAM_ALARM)
        emitter.onComplete()
    }

    override fun subscribe(emitter: FlowableEmitter<Any>) {
        val loader = second as PCDFilterLoader
        @Suppress("UNCHECKED_CAST")
        val params = third as Map<String, String>
        // A missing config yields no filters, so the stream completes at once without items.
        val config = loader.readScreenConfig(first as String)
        // Sources starting with api: take the loader's API path and all others are built from a
        // dictionary; a filter whose build returns null is dropped.
        val filters = config?.getFilters().orEmpty().mapNotNull { filter ->
            if (filter.source.startsWith("api:")) loader.loadApiFilter(filter, params) else loader.buildDictionaryFilter(filter, params)
        }
        // Nothing is emitted until every filter is built, so a throw while loading leaves the
        // subscriber with no items.
        filters.forEach { emitter.onNext(it) }
        emitter.onComplete()
    }
}
