// Stand-in for Fresco's DataSource: a result produced once, in the background, handed to each subscriber on
// its executor.
package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class DataSource<T> {
    private final List<Object[]> subscribers = new ArrayList<>();
    private T result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized boolean hasResult() {
        return result != null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized boolean hasFailed() {
        return failure != null;
    }

    public synchronized Throwable getFailureCause() {
        return failure;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Drops pending subscribers without calling onCancellation and keeps the result, where
     * Fresco's AbstractDataSource tells subscribers of an unfinished source of the cancellation
     * and releases the result.
     */
    public boolean close() {
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            subscribers.clear();
        }
        return true;
    }

    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        boolean done;
        synchronized (this) {
            if (closed) {
                return;
            }
            done = finished;
            if (!done) {
                subscribers.add(new Object[]{subscriber, executor});
            }
        }
        if (done) {
            notify(subscriber, executor);
        }
    }

    /** Completes this source with a result. */
    public void setResult(T value) {
        finish(value, null);
    }

    /** Completes this source with a failure. */
    public void setFailure(Throwable throwable) {
        finish(null, throwable);
    }

    @SuppressWarnings("unchecked")
    private void finish(T value, Throwable throwable) {
        List<Object[]> toNotify;
        synchronized (this) {
            if (finished || closed) {
                return;
            }
            finished = true;
            result = value;
            failure = throwable;
            toNotify = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Object[] entry : toNotify) {
            notify((DataSubscriber<T>) entry[0], (Executor) entry[1]);
        }
    }

    private void notify(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(() -> {
            if (hasFailed()) {
                subscriber.onFailure(this);
            } else {
                subscriber.onNewResult(this);
            }
        });
    }
}
