/*
 * Wraps an Observer so its onNext, onError and onComplete calls reach the downstream one at a
 * time, even when callers race on several threads. The caller that sets emitting under the lock
 * delivers directly, outside the lock; others append their signal to a queue and return at once.
 * After each direct onNext the emitter drains the queue until it is empty or reaches a terminal
 * signal. done marks the stream finished, after which new values are dropped and late errors go to
 * RxJavaPlugins.
 */
package io.rx.serialized;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.NotificationLite;

public final class SerializedObserver<T> implements Observer<T>, Disposable {
    public Disposable upstream;
    public boolean emitting;
    public io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<Object> queue;
    public volatile boolean done;
    public final Observer<? super T> downstream;

    public SerializedObserver(Observer<? super T> observer) {
        this.downstream = observer;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // DisposableHelper.validate accepts only the first non-null disposable; a second one is
        // disposed and reported instead of replacing upstream.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final boolean isDisposed() {
        // Requires onSubscribe to have run first, since upstream is null until then; the same
        // holds for dispose.
        return this.upstream.isDisposed();
    }

    public final void drainQueue() {
        io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<Object> list;
        // Each pass takes the whole queue under the lock and delivers it outside it. accept
        // returns true once it delivers a terminal signal, which ends the loop with emitting still
        // true, so nothing more is delivered.
        do {
            synchronized (this) {
                list = this.queue;
                if (list == null) {
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
        } while (!list.accept(this.downstream));
    }

    @Override
    public final void dispose() {
        // Setting done first makes any signals that arrive later return early instead of reaching
        // downstream.
        this.done = true;
        this.upstream.dispose();
    }

    @Override
    public final void onComplete() {
        if (this.done) {
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            // Another thread is delivering, so completion is queued behind the values already
            // waiting and delivered by that thread's drain.
            if (this.emitting) {
                io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<Object> list = this.queue;
                if (list == null) {
                    list = new io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<>(4);
                    this.queue = list;
                }
                list.add(NotificationLite.COMPLETE);
                return;
            }
            this.done = true;
            this.emitting = true;
        }
        this.downstream.onComplete();
    }

    @Override
    public final void onError(Throwable error) {
        // A stream that has already finished cannot deliver a second terminal signal, so the error
        // goes to the global handler.
        if (this.done) {
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(error);
            return;
        }
        boolean reportToPlugins = true;
        synchronized (this) {
            if (!this.done) {
                if (this.emitting) {
                    this.done = true;
                    // done is set at once so later values are dropped; because draining stops at
                    // the first terminal signal, anything queued after the error is not delivered.
                    io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<Object> list = this.queue;
                    if (list == null) {
                        list = new io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<>(4);
                        this.queue = list;
                    }
                    // The error takes the first slot of the queue.
                    Object notification = NotificationLite.error(error);
                    list.setFirst(notification);
                    return;
                }
                this.done = true;
                this.emitting = true;
                reportToPlugins = false;
            }
        }
        // Still true only when another thread set done between the first check and the lock.
        if (reportToPlugins) {
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(error);
            return;
        }
        this.downstream.onError(error);
    }

    @Override
    public final void onNext(T value) {
        if (this.done) {
            return;
        }
        // A null value breaks the Observer contract: upstream is cancelled and the stream ends
        // with a NullPointerException through the normal error path.
        if (value == null) {
            this.upstream.dispose();
            onError(ExceptionHelper.createNullPointerException("onNext called with createNullPointerException null value."));
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            if (this.emitting) {
                io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<Object> list = this.queue;
                if (list == null) {
                    list = new io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList<>(4);
                    this.queue = list;
                }
                list.add(value);
                return;
            }
            this.emitting = true;
        }
        // Delivery runs outside the lock, so other threads queue their signals instead of
        // blocking; the drain then passes on anything they queued during this call.
        this.downstream.onNext(value);
        drainQueue();
    }
}
