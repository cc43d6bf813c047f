/*
 * Keeps only items that are series or networks by type, or episodes or movies by content type;
 * anything matching none of these four checks is filtered out.
 */
package com.symerex.client.connect.core.datasources

internal object FullBleedSeriesOrMovieFilter : (ContentData) -> Boolean {
    override fun invoke(result: ContentData): Boolean {
        val isSeries = result.type == ContentData.Type.SERIES
        val isEpisode = result.contentType == ContentData.ContentType.EPISODE
        val isMovie = result.contentType == ContentData.ContentType.MOVIE
        val isNetwork = result.type == ContentData.Type.NETWORK
        return isSeries || isEpisode || isMovie || isNetwork
    }
}
