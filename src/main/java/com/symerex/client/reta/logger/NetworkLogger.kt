/*
 * Forwards analytics events to a publish/subscribe connection, either straight from an in-memory
 * queue or in batches pulled from a backing event store. Each incoming event is serialized to JSON
 * and checked against the store, and the result sets a shared flag that picks which path runs. The
 * direct path drains the queue on an IO coroutine in batch-size chunks. The store path fetches
 * stored events, marks them as publishing, publishes them, and then deletes them or resets them to
 * new depending on the outcome. Both paths report failed publishes through a callback that is
 * throttled to one report per five minutes.
 */
package com.symerex.client.reta.logger

import events.AnalyticsEvent
import android.util.Base64
import retainstance.RetaInstance as RetaClient
import com.symerex.client.reta.android.store.EventQueue
import com.symerex.client.reta.android.store.EventStatus
import com.symerex.client.reta.android.store.StoredEvent
import com.symerex.client.reta.error.RetaOperation
import com.torvatro.kmm.reta.api.RetaResponse
import com.torvatro.kmm.reta.connection.PubSubConnection
import errorcodes.ErrorCodeTable
import events.ExtendedEventListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.reta.listener.RetaEventListener

class NetworkLogger(
    private val store: RetaEventListener,
    private val connection: PubSubConnection,
    private val retaClient: RetaClient,
    private val storeLimit: Int,
    private val errorReporter: (errorCode: Int?, subCode: Int?, httpCode: Int?, errorMsg: String) -> Unit,
) : ExtendedEventListener {
    /**
     * Shared by onEvent and both coroutines, and set from the store key check and from each store
     * status or delete call; while true, the direct-push loop keeps running, and the store batch
     * loop skips further store updates and stops after its current batch.
     */
    private var storeUpdatePending = false

    /**
     * Pointer to the PublishMessages coroutine
     */
    private var publishMessagesJob: Job? = null

    /**
     * Pointer to the pushEvent coroutine
     */
    private var pushEventJob: Job? = null

    /**
     * Allows for caller of [onComplete] to retry failed publishing events again.
     */
    private var retryRequested = false

    // in-memory queue for events pushed directly to the server
    private val eventQueue = EventQueue()
    /**
     * Milliseconds of the last error report attempt, read and written under a lock on this
     * instance; its initial zero lets the first failure through the five-minute throttle.
     */
    @Volatile
    private var lastErrorTime: Long = 0L

    /**
     * The JSON string is used only for the store key check and for logging; the event object
     * itself is what goes into the in-memory queue.
     */
    override fun onEvent(event: AnalyticsEvent) {
        val content = Json.encodeToString(event)
        // The store is flushed only when it holds more than storeLimit events, so being exactly at
        // the limit does not flush.
        if (store.eventCount > storeLimit) {
            store.flush()
        }

        retaClient.logger?.info("Adding to Store :: $content")
        // This result both selects the branch below and keeps the direct-push loop alive, so a
        // later call that returns false stops that loop at its next check.
        storeUpdatePending = store.hasKey(content)

        if (storeUpdatePending) {
            eventQueue.push(event)

            // Only one direct-push job runs at a time; the running job keeps polling the queue
            // until it is empty, so the event just queued is left for it.
            if (pushEventJob?.isActive == true) {
                retaClient.logger?.info("Publish Event :: Do nothing as Job is already active")
                return
            }

            // With batchSize 10 and 25 queued events, the loop publishes 10, then 10, then 5, and
            // exits once the queue is empty.
            pushEventJob = CoroutineScope(Dispatchers.IO).launch {
                while (eventQueue.queue.isNotEmpty() && storeUpdatePending) {
                    val pullPayload = eventQueue.pullPayload(retaClient.batchSize)
                    if (pullPayload.isNotEmpty()) {
                        retaClient.logger?.info("Direct push to server event count : ${pullPayload.size}")
                        // publish events to the server
                        val publishResult = connection.publish(pullPayload)
                        if (publishResult.isSuccess) {
                            retaClient.logger?.info("Publish Event :: Direct push to server Success")
                            continue
                        } else {
                            // On failure the error is reported and the job cancels itself; events
                            // still queued stay there until a later job or clearQueue removes
                            // them.
                            createErrorEvent(this@NetworkLogger, publishResult)
                            retaClient.logger?.info("Publish Event :: Direct push to server failed")
                            cancel(CancellationException("Failed to Pushed!"))
                            return@launch
                        }
                    }
                }
            }
        } else {
            // When the key check is false, store batch publishing is started or left to its
            // running job, and the direct-push queue is discarded.
            publishMessages()
            eventQueue.clearQueue()
        }
    }

    /**
     * Setting retryRequested lets the publish loop send a batch smaller than batchSize while the
     * store still reports pending events.
     */
    override fun onComplete() {
        if (store.pendingCount > 0) {
            retryRequested = true
            publishMessages()
        }
    }

    private fun publishMessages() {
        val job = this.publishMessagesJob
        if (job?.isActive == true) {
            retaClient.logger?.info("Publish Event :: Do nothing as Job is already active")
            return
        }
        // The loop runs while a full batch is pending, or, when a retry was requested and the flag
        // is clear, while anything is pending; with batchSize 20, 35 pending and no retry, one
        // batch of 20 is sent, and if the store then reports 15 pending the loop stops.
        publishMessagesJob = CoroutineScope(Dispatchers.IO).launch {
            while (
                (retryRequested && store.pendingCount > 0 && !storeUpdatePending) ||
                (store.pendingCount >= retaClient.batchSize)
            ) {
                val batchEvents: MutableList<StoredEvent> = mutableListOf()
                val batchEventJSON: MutableList<AnalyticsEvent> = mutableListOf()

                // Fetch the events from the Store
                batchEvents.addAll(store.getEvents(retaClient.batchSize))
                retaClient.logger?.debug(
                    "RetaSDK",
                    "number of events fetched from store:${batchEvents.size}",
                )

                // update their status to `PUBLISHING` so they don't get fetched again
                for (storedEvent in batchEvents) {
                    try {
                        // An event that fails to decode goes to the catch block, which asks the
                        // store to delete it; it is left out of the publish list but stays in
                        // batchEvents for the later store calls.
                        batchEventJSON.add(Json.decodeFromString(storedEvent.eventString))
                        // Once any store call returns true, the remaining store calls for this
                        // batch are skipped.
                        if (!storeUpdatePending) {
                            storeUpdatePending = store.onEventStatus(
                                operation = RetaOperation.UPDATE_NEW_PUBLISH,
                                eventList = listOf(storedEvent),
                                eventStatus = EventStatus.PUBLISHING,
                            )
                        }
                    } catch (ex: Exception) {
                        if (!storeUpdatePending) {
                            storeUpdatePending = store.onError(
                                operation = RetaOperation.DELETE_FAIL_TO_DESERIALIZE,
                                eventList = listOf(storedEvent),
                            )
                        }
                    }
                }

                // If nothing decoded, no publish happens and the while condition is checked again.
                if (batchEventJSON.isNotEmpty()) {
                    // publish events to the server
                    val result = connection.publish(batchEventJSON)

                    retaClient.logger?.info("publish status of events : ${result.isSuccess}")

                    if (result.isSuccess) {
                        if (!storeUpdatePending) {
                            // On success the whole fetched batch is passed to the store under the
                            // delete-after-post operation, and the short delay spaces out
                            // consecutive batches.
                            storeUpdatePending = store.onError(
                                operation = RetaOperation.DELETE_SUCCESS_POST_TO_SERVER,
                                eventList = batchEvents,
                            )
                        }
                        delay(500)
                    } else {
                        createErrorEvent(this@NetworkLogger, result)

                        // if events fail to reach the backend,
                        // reset their statuses to `NEW` so they can be fetched again
                        // and retried.
                        if (!storeUpdatePending) {
                            storeUpdatePending = store.onEventStatus(
                                operation = RetaOperation.UPDATE_PUBLISH_NEW,
                                eventList = batchEvents,
                                eventStatus = EventStatus.NEW,
                            )
                        }
                        delay(500)
                    }

                    if (storeUpdatePending || !result.isSuccess) {
                        // stop if the store has been updated or the last client request failed
                        cancel(CancellationException("Cancelling Push Event Job"))

                        // Clearing the retry request on every exit means one more onComplete call
                        // is needed before a partial batch can be sent again.
                        retryRequested = false
                        return@launch
                    }
                }
            }

            // A normal loop exit also clears the retry request.
            retryRequested = false
        }
    }

    /**
     * Pulls up to [batchSize] events from the queue.
     */
    private fun EventQueue.pullPayload(batchSize: Int): List<AnalyticsEvent> {
        // if queue is not empty, pull the first event
        return if (queue.isNotEmpty()) {
            // This polls up to batchSize events from the head of the queue; batchSize 5 with 3
            // queued returns those 3, and batchSize 0 or less returns an empty list.
            val batch = mutableListOf<AnalyticsEvent>()
            for (i in 0 until batchSize) {
                // if queue is empty, break the loop
                if (queue.isEmpty()) break
                // if queue is not empty, poll the event
                queue.poll()?.let { event ->
                    // add the event to the batch
                    batch.add(event)
                }
            }
            batch
        } else emptyList()
    }

    /**
     * The argument layout passed to errorReporter depends on whether the response carries an
     * exception or an HTTP error.
     */
    private fun createErrorEvent(
        logger: NetworkLogger,
        result: RetaResponse,
    ) {
        fun truncateAndEncodeToBase64(input: String): String {
            // Text longer than 200 characters keeps its first 197 plus three dots, giving exactly
            // 200 characters, before being Base64 encoded URL-safe with no padding or line breaks.
            val truncatedText = if (input.length > 200) {
                "${input.substring(0, 197)}..."
            } else {
                input
            }
            return Base64.encodeToString(
                truncatedText.toByteArray(Charsets.UTF_8),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
            )
        }

        // Locking on the logger makes the check and update of lastErrorTime atomic across both
        // coroutines.
        synchronized(logger) {
            retaClient.logger?.info("inside createErrorEvent")

            // Reports within 300000 ms of the previous attempt are dropped; because lastErrorTime
            // is set before the reporter runs, a reporter that throws still starts a new window.
            if (System.currentTimeMillis() - logger.lastErrorTime <= 5 * 60 * 1000) {
                retaClient.logger?.info("Last Error Event was recently created !!!")
                return
            }

            try {
                logger.lastErrorTime = System.currentTimeMillis()

                when (result.isException) {
                    true -> {
                        // Exception responses pass the table code for the exception class name,
                        // falling back to "00", which parses to 0, with -1 in the HTTP code slot.
                        logger.errorReporter(
                            result.operationCode,
                            (ErrorCodeTable.codes[result.exceptionClassName] ?: "00").toInt(),
                            -1,
                            truncateAndEncodeToBase64("${result.exceptionClassName} :: ${result.errorMessage}"),
                        )
                    }
                    false -> {
                        // Non-exception responses put -1 in the subcode slot and pass the HTTP
                        // error code instead.
                        logger.errorReporter(
                            result.operationCode,
                            -1,
                            result.httpErrorCode,
                            truncateAndEncodeToBase64(result.errorMessage),
                        )
                    }
                }
            } catch (ex: Exception) {
                // Failures while building or sending the report, such as a non-numeric table
                // entry, are printed rather than propagated.
                ex.printStackTrace()
            }
        }
    }
}
