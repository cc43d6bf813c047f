/*
 * Groups a publish subject, a thread-safe queue and a closed flag that is final and so always
 * false, plus a Condition interface with a boolean test.
 */
package com.symerex.client.connect.core.util.rx;

import java.util.concurrent.ConcurrentLinkedQueue;

import rx.subjects.PublishSubject;

public final class EventQueue<T> {

    public interface Condition {
        boolean test();
    }

    public final boolean closed = false;
    public final PublishSubject<T> subject = PublishSubject.create();
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
}
