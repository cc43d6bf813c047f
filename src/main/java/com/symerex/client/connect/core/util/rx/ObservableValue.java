package com.symerex.client.connect.core.util.rx;

import rx.subjects.PublishSubject;

/**
 * Monitors a value and pushes update notifications when it changes.
 *
 * After the first notification, listeners are not notified if the set value matches the current value.
 */

public final class ObservableValue<T> {

    public T value;
    public boolean notifying = false;

    public final PublishSubject<T> subject = PublishSubject.create();

    public ObservableValue(T value) {
        this.value = value;
    }

    /** The value held now. */
    public T getCurrentValue() {
        return value;
    }

    /** The values as they are pushed, from the next one on. */
    public rx.Observable<T> getObservable() {
        return subject.asObservable();
    }

    public void setValue(T newValue) {
        // Differs only when the old value is non-null and not equal; a null old value is handled
        // by propertyIsSet.
        boolean valueDiffers = value != null && !value.equals(newValue);
        boolean propertyIsSet = newValue != null && value == null;
        // If the value is not the same (or the first notifiable), push it down the stream.
        if (valueDiffers || propertyIsSet || !notifying) {
            value = newValue;
            // Cleared during delivery so a re-entrant setValue from a listener is always pushed.
            notifying = false;
            subject.onNext(newValue);
            // From here on, equal values are dropped; a null after a non-null value still counts
            // as a change.
            notifying = true;
        }
    }

}
