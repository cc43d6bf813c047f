/*
 * Wraps an episode reference as playable content that load resolves lazily; ids and configuration
 * are copied from the arguments once, at construction.
 */
package com.symerex.client.connect.core.models

import app.content.PlaybackContent
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.util.ContentRefResolver
import java.util.Objects
import rx.Completable

class EpisodeInfoModel(args: EpisodeArgs) : PlaybackContent {
    var isPlayable = false

    override var content: ContentData? = args.content

    override var alternateContent: ContentData? = null

    val refId = args.refId
    val refType = args.refType
    val sharedId = args.sharedId
    val useSharedRef = args.shared
    override val isAvailable = args.configured
    @JvmField
    val configId = args.configId

    /** The Java binders' getter for [configId]. */
    fun getConfigId() = configId

    constructor(episode: ContentData) : this(EpisodeArgs(episode))

    override fun hashKey(): Int = hashCode()

    override fun load(): Completable {
        // A TBA placeholder is never resolved: its playable form is used directly and load
        // completes at once.
        if (content?.isTbaPlaceholder == true) {
            alternateContent = content?.asPlayable()
            return Completable.complete()
        }

        // Shared references resolve through sharedId with the current content as fallback; others
        // resolve by refId and refType.
        val loader = if (useSharedRef) {
            ContentRefResolver.resolveContentWithFallback(refId, refType, sharedId, content)
        } else {
            ContentRefResolver.resolveContent(content, refId, refType)
        }

        // These fields change only when the returned Completable is subscribed and the lookup
        // succeeds; errors pass through untouched.
        @Suppress("UNCHECKED_CAST")
        return (loader as rx.Single<ContentData>).doOnSuccess { episode ->
            content = episode
            isPlayable = OttHelper.isBte2Content(episode)
            alternateContent = episode.asPlayable()
        }.toCompletable()
    }

    /**
     * Content is part of the hash and load replaces it, so hashKey changes after a successful
     * load.
     */
    override fun hashCode(): Int = Objects.hash(content, refId, refType, sharedId, useSharedRef)

    class EpisodeArgs : ContentReference<EpisodeArgs> {
        // Built from ids, the reference is always shared; built from content, it is not.
        constructor(refId: String, refType: String, sharedId: String) : super(refId, refType, sharedId, true)
        constructor(content: ContentData) : super(content)
    }
}
