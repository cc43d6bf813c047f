package com.symerex.client.connect.core.datasources

import app.request2.SearchResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class LoadAllEpisodesInParallelSingleAllResponses(
    private val provider: EpisodeProvider,
    private val seriesId: String
) {
    /**
     * Runs on the IO dispatcher because every page is fetched with a blocking call; the first page
     * is returned first and later pages follow in ascending range order.
     */
    suspend operator fun invoke(): List<SearchResult> = withContext(Dispatchers.IO) {
        // Fetch the first page for total count
        val req = provider.buildSeriesEpisodesRequest(seriesId)
        req.setRange(0, 100)
        val first = provider.onDemand.searchItems(req).toBlocking().first()
        if (!first.hasMore) {
            return@withContext listOf(first)
        }
        // Create a list of deferred tasks to fetch subsequent pages
        val deferredPages = mutableListOf<Deferred<SearchResult>>()
        val pageSize = 100
        var start = pageSize
        // With total 250 and page size 100, pages start at 100 and 200; the first page covered 0
        // to 99.
        while (start < first.total) {
            val request = provider.buildSeriesEpisodesRequest(seriesId)
            request.setRange(start, pageSize)
            // Each later page is fetched concurrently; awaitAll fails the whole call if any single
            // page fails.
            deferredPages.add(async {
                provider.onDemand.searchItems(request).toBlocking().first()
            })
            start += pageSize
        }
        // Wait for all deferred tasks to complete and return their results
        val others = deferredPages.awaitAll()
        listOf(first) + others
    }
}
