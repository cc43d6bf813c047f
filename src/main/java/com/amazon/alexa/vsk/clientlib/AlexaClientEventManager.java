/*
 * Keeps one static queue of post jobs that every instance shares. postEvent and retries feed the
 * queue, and run takes jobs one at a time, resolves the endpoint for each, and either posts to its
 * URL or hands the failure to the job. Delayed work runs on one lazily made handler thread.
 * restart cancels what is queued and clears the sent-discovery flag, so the next authentication
 * sends discovery again.
 */
package com.amazon.alexa.vsk.clientlib;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the library's events to the Alexa endpoint: a worker (started once a token is obtained)
 * takes the queued post jobs and posts each to the endpoint the provider resolves; failed jobs come
 * back through scheduleRetry. Also holds the three reported status properties.
 */
final class AlexaClientEventManager implements Runnable {
    static final String TAG = "AlexaClientEventManager";

    /** Down channel ready (0), Alexa enabled (1), visibility (2). */
    static final ArrayList<AlexaClientEventProperty> properties = new ArrayList<>();
    /** Index of the property that changed last; the change report names it. */
    static int changedIndex = 0;
    static final AtomicBoolean threadStarted = new AtomicBoolean(false);

    private static final LinkedBlockingQueue<AlexaClientEventPostJob> queue = new LinkedBlockingQueue<>();
    private static Handler handler;

    static {
        // The order of these adds fixes the indices 0, 1 and 2 that the properties list is
        // documented with.
        properties.add(new AlexaClientEventProperty(AlexaClientManager.EventType.EVENT_TYPE_STATUS_DOWN_CHANNEL_READY, "downChannelReady"));
        properties.add(new AlexaClientEventProperty(AlexaClientManager.EventType.EVENT_TYPE_STATUS_ALEXA_ENABLED, "alexaEnabled"));
        properties.add(new AlexaClientEventProperty(AlexaClientManager.EventType.EVENT_TYPE_STATUS_VISIBILITY, "visibility"));
    }

    static synchronized void postDelayed(Runnable runnable, long delayMs) {
        // The method is synchronized, so concurrent first calls start only one HandlerThread, and
        // every later call reuses its looper.
        if (handler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.postDelayed(runnable, delayMs);
    }

    /** The endpoint this app is on this device: its package and application instance. */
    static String getEndpointId() {
        String instanceId = AlexaClientManager.AlexaClientManagerHolder.instance.applicationInstanceId;
        // For package p and instance 7 the id is p::7; a null instance id gives p::.
        return getAppPackageName() + "::" + (instanceId == null ? "" : instanceId);
    }

    static String getAppPackageName() {
        return AlexaClientManager.AlexaClientManagerHolder.instance.context.getPackageName();
    }

    /** A token was obtained: announce the app once, then report status changes. */
    static void onAuthenticated() {
        if (!AlexaClientDiscoveryEventManager.discoveryEventSent.get()) {
            AlexaClientDiscoveryEvent.postDiscoveryEvent();
        }
    }

    /** Queues a retry of a failed job after the delay; false when the job was canceled. */
    static boolean scheduleRetry(final AlexaClientEventPostJob job, int delayMs) {
        // A job that restart has canceled is refused here. Otherwise, after delayMs the handler
        // thread puts the job back on the same queue that run takes from.
        if (job.canceled.get()) {
            return false;
        }
        postDelayed(() -> queue.offer(job), delayMs);
        return true;
    }

    void postEvent(AlexaClientManager.EventType eventType, String payload, boolean persistent) {
        // A null payload is dropped: no job is made and no failure is reported.
        if (payload != null) {
            queue.offer(new AlexaClientEventPostJob(eventType, payload, persistent));
        }
    }

    /** Drops the queued jobs; the next status change or discovery starts over. */
    void restart() {
        // Each queued job is flagged before the clear, so any code still holding one sees it as
        // canceled and scheduleRetry refuses it.
        for (AlexaClientEventPostJob job : queue) {
            job.canceled.set(true);
        }
        queue.clear();
        AlexaClientDiscoveryEventManager.discoveryEventSent.set(false);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            AlexaClientEventPostJob job;
            try {
                // take blocks while the queue is empty; an interrupt during the wait ends the loop
                // by returning.
                job = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            // The endpoint is fetched anew for each job. When there is none, the job handles the
            // failure instead of posting.
            AlexaApiEndpoint endpoint = AlexaClientManager.AlexaClientManagerHolder.instance.endpointProvider.fetchEndpoint().endpoint;
            if (endpoint == null) {
                job.handleFailure();
            } else {
                job.post(endpoint.url);
            }
        }
    }
}
