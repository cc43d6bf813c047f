/*
 * Movie counterpart of the episode model: it resolves a movie reference lazily through load, logs
 * failures, and takes its identity from refId alone.
 */
package com.symerex.client.connect.core.models

import app.content.PlaybackContent
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.util.ContentRefResolver
import java.util.Objects
import rx.Completable
import timber.log.Timber

class MovieInfoModel(args: MovieArgs) : PlaybackContent {
    override var content: ContentData? = args.content

    override var alternateContent: ContentData? = null

    var isPlayable = false

    val refId = args.refId
    val refType = args.refType
    val sharedId = args.sharedId
    val useSharedRef = args.shared
    override val isAvailable = args.configured
    val configId = args.configId

    override fun hashKey(): Int = hashCode()

    override fun load(): Completable {
        // TBA placeholders skip resolution and complete at once with their playable form.
        if (content?.isTbaPlaceholder == true) {
            alternateContent = content?.asPlayable()
            return Completable.complete()
        }

        // Shared references resolve via sharedId with the current content as fallback; others
        // resolve by refId and refType.
        val loader = if (useSharedRef) {
            ContentRefResolver.resolveContentWithFallback(refId, refType, sharedId, content)
        } else {
            ContentRefResolver.resolveContent(content, refId, refType)
        }

        // Success replaces content and recomputes isPlayable and alternateContent; an error is
        // logged with refId and still reaches the subscriber.
        @Suppress("UNCHECKED_CAST")
        return (loader as rx.Single<ContentData>).doOnSuccess { episode ->
            content = episode
            isPlayable = OttHelper.isBte2Content(episode)
            alternateContent = episode.asPlayable()
        }.doOnError { error ->
            Timber.e(error, "movieInfo load error: %s", refId)
        }.toCompletable()
    }

    /**
     * Equality and hashCode both use refId only, so equal models have equal hashes.
     */
    override fun equals(other: Any?): Boolean =
        other != null && other is MovieInfoModel && refId == other.refId

    /**
     * refId never changes, unlike content, so the hash stays the same across load.
     */
    override fun hashCode(): Int = Objects.hash(refId)

    class MovieArgs : ContentReference<MovieArgs> {
        // Built from ids, the reference defaults to shared; built from content, it is not shared.
        constructor(refId: String, refType: String, sharedId: String = "", shared: Boolean = true)
                : super(refId, refType, sharedId, shared)
        constructor(content: ContentData) : super(content)
    }

    companion object {
        const val VERSION = 0
    }
}
