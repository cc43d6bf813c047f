/*
 * Pushes analytics event batches through the pub/sub API client, with each push wrapped in a retry
 * loop. The listener hears once when sending starts and again after every failed attempt. Failures
 * are treated as temporary, so each is followed by a fixed pause.
 */
package com.torvatro.kmm.reta.connection

import com.torvatro.kmm.reta.api.PubSubApiClientImpl
import com.torvatro.kmm.reta.api.RetaClient
import com.torvatro.kmm.reta.api.RetaResponse
import com.torvatro.kmm.reta.api.operations.PubSubOperation
import events.AnalyticsEvent
import com.symerex.client.auth.LogProvider.Logger2
import kotlinx.coroutines.delay

class PubSubRestConnection(
    pubSubSettings: RetaClient,
    private val listener: PubSubListener,
    private val logger: Logger2?
) : PubSubConnection {

    private val apiClient: PubSubApiClientImpl? = PubSubApiClientImpl(pubSubSettings, logger)

    override suspend fun sendEvents(eventList: MutableList<AnalyticsEvent>): RetaResponse {
        return retryApiCall {
            // With no client, this failed response gets the same retries as a failed push.
            apiClient?.pushEvents(eventList) ?: RetaResponse(
                false,
                PubSubOperation.PUSH_EVENT.code,
                errorMessage = "API client is not initialized",
            )
        }
    }

    private suspend fun retryApiCall(action: suspend () -> RetaResponse): RetaResponse {
        listener.onAttemptStart()

        // This is a placeholder only: the loop runs at least once and replaces it.
        var response = RetaResponse(false, PubSubOperation.PUSH_EVENT.code)

        val maxRetries = 3
        var retryCount = 0

        // With three failures, the action runs three times and onRetryNeeded fires three times.
        // There are 45 seconds of delay in total, including one after the last attempt, and then
        // the last failed response is returned.
        while (retryCount < maxRetries) {
            response = action()
            if (response.isSuccess) {
                return response
            }
            // We didn't succeed, assume any failure is temporary and sleep and try again..
            listener.onRetryNeeded()
            // This suspends the coroutine without blocking a thread, and it throws if the
            // coroutine is cancelled while it waits.
            delay(15 * 1000L)
            retryCount++
            logger?.d("RetaPubSubApiClient", "retrying : $retryCount")
        }
        logger?.d("RetaPubSubApiClient", "max retries reached : $retryCount")
        return response
    }
}
