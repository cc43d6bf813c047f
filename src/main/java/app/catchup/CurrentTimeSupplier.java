/*
 * Supplies, on each deferred subscription, a one-item observable holding the current time, so the
 * time is read when the subscription starts.
 */
package app.catchup;

import com.symerex.client.util.TimeUtils;

import rx.internal.util.ScalarSynchronousObservable;

public final class CurrentTimeSupplier implements rx.functions.Func0 {
    @Override
    public final Object call() {
        Long now = TimeUtils.now();
        return ScalarSynchronousObservable.create(now);
    }
}
