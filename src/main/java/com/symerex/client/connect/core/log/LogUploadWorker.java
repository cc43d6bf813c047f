/*
 * Background loop that batches JSON log entries from RemoteLogger.pendingQueue, writes them to
 * storage and triggers uploads through RemoteLogger's shared counters and timestamps. When the
 * retry delay has passed since the last write, it interrupts RemoteLogger.uploadThread. The catch
 * block then saves any remaining entries and posts once more.
 */
package com.symerex.client.connect.core.log;

import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class LogUploadWorker implements Runnable {
    @Override
    public final void run() {
        LinkedBlockingQueue<JSONObject> queue = RemoteLogger.pendingQueue;

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        RemoteLogger.uploadThread.setName("uploadLogs");

        ArrayList<JSONObject> tempBuffer = new ArrayList<>();

        try {
            while (true) {
                // Waits at most 10 seconds and then returns null, so the time checks below still
                // run when the queue is idle.
                JSONObject obj = queue.poll(10, TimeUnit.SECONDS);
                if (obj != null) {
                    tempBuffer.add(obj);
                    while ((obj = queue.poll()) != null)
                        tempBuffer.add(obj);
                }

                // Whole seconds since boot. For example, 12345 ms gives 12.
                long now = SystemClock.elapsedRealtime() / 1000;

                if (!tempBuffer.isEmpty()) {
                    RemoteLogger.lastRetryTime = now;
                    RemoteLogger.postCount += tempBuffer.size();
                    RemoteLogger.writeToStorage(tempBuffer);
                    tempBuffer.clear();
                }

                // Posts when sendIntervalSeconds have passed since the last post or when postCount
                // reaches batchSize.
                if ((now - RemoteLogger.lastPostTime) >= RemoteLogger.sendIntervalSeconds
                        || RemoteLogger.postCount >= RemoteLogger.batchSize) {
                    RemoteLogger.postLogs2();
                }

                // Applies only when a delay is set (above 0) and at least one batch has been
                // written, which makes lastRetryTime non-zero.
                if (((now - RemoteLogger.lastRetryTime) >= RemoteLogger.retryDelaySeconds)
                        && (RemoteLogger.retryDelaySeconds > 0) && (RemoteLogger.lastRetryTime > 0)) {
                    RemoteLogger.uploadThread.interrupt();
                }
            }
        } catch (InterruptedException e) {
            // Drains whatever is still queued so those entries are saved and posted rather than
            // lost when the loop ends.
            queue.drainTo(tempBuffer);
            RemoteLogger.writeToStorage(tempBuffer);
            RemoteLogger.postLogs2();

        }
    }
}
