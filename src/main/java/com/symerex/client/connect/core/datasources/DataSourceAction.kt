/*
 * Selects one of four transforms by the action number, casting first, second and the incoming
 * value to what that branch needs. Each branch returns a reactive type, an Observable or a Single,
 * but typed as Any, so callers must cast the result. The branches cover related recommendations
 * for a recent item, artwork loading, retrying a stream authorization, and loading channel info
 * after an error.
 */
package com.symerex.client.connect.core.datasources

import android.content.Context
import app.imageload.ArtworkLoader
import app.media.PlayableMedia
import com.symerex.client.connect.core.models.RelatedContentLoader
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.util.StringUtils
import retrofit2.HttpException
import playback.PlaybackSession
import app.stream.logging.StreamSessionRequest

/**
 * Function whose work is selected by [action], applied to [first] and [second].
 */
class DataSourceAction(
        val action: Int,
        val first: Any?,
        val second: Any?
) : rx.functions.Func1<Any?, Any?> {
    override fun call(o: Any?): Any? {

        when (action) {
            0 -> {
                val thisRef = first as RelatedToRecentsDataSource
                val requestData = second as PagedRequest
                val origin = o as ContentData
                // The origin item is stored on the data source before the request is built. It is
                // therefore recorded even when no request can be made and an empty stream is
                // returned.
                thisRef.lastItem = origin
                val query = requestData.token
                val request = RelatedContentLoader().buildRecommendationRequest(origin, false)
                        ?: return rx.Observable.empty<ContentData>()
                // The page token is parsed as a query only when it is non-empty and query search
                // is enabled.
                if (StringUtils.isNotEmpty(query) && ContentUtils.isQuerySearchEnabled()) {
                    request.parseQuery(query, false)
                }
                return thisRef.loginRepository.fetchPage(request)
            }
            1 -> {
                val context = second as Context
                val session = o as PlaybackSession?
                return ArtworkLoader.createArtworkObservable(context, session).toObservable()
            }
            2 -> {
                val thisRef = first as StreamSessionRequest
                val data = second as PlayableMedia
                val error = o as Throwable?
                // Retry client errors while a session is active.
                if (error is HttpException && error.code() in 400..499 && thisRef.activeSession != null) {
                    return thisRef.authorize("play", data, data.getChannelId())
                }
                return rx.Single.error<Any>(error)
            }
            else -> {
                val thisRef = first as PlaybackHelper
                val item = second as ContentData
                val error = o as Throwable?
                return thisRef.loadChannelInfo(item.epgChannel)
            }
        }
    }
}
