/*
 * Ignores emitted values and completion, and writes each error to the debug log under tag "b" with
 * the throwable's string form.
 */
package com.symerex.client.connect.core.util.rx;

import com.symerex.client.connect.core.log.EventLogger;
import rx.Subscriber;

/**
 * Logs onError
 */
public class LoggingSubscriber<T> extends Subscriber<T> {

    @Override
    public final void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        EventLogger.getInstance().logDebug("b", "onError() with throwable: " + throwable);
    }

    @Override
    public void onNext(T t) {

    }
}
