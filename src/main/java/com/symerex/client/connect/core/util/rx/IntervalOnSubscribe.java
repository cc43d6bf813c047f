/*
 * Drives a delayed schedule for each subscriber: on subscribe it adds the scheduler worker to the
 * subscriber, so unsubscribing cancels pending work, then schedules a ShowAction. The delay comes
 * from the mapper applied to the current counter, in the given time unit.
 */
package com.symerex.client.connect.core.util.rx;

import app.details.episodes.ShowAction;
import com.symerex.client.connect.core.datasources.ObservableMapper;
import functions.RecordingMapper;
import rx.Subscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;

public final class IntervalOnSubscribe implements Observable.OnSubscribe {

    public final RecordingMapper mapper;
    public final TimeUnit unit;
    public final Scheduler.Worker worker;

    public long counter;


    public IntervalOnSubscribe(TimeUnit unit, Scheduler scheduler, ObservableMapper mapper) {
        this.mapper = mapper;
        this.unit = unit;
        this.counter = 0L;
        // One worker is created per instance, so every subscription to this instance schedules on
        // that same worker.
        this.worker = scheduler.createWorker();
    }

    @Override
    public void call(Object object) {
        Subscriber subscriber = (Subscriber) object;
        subscriber.add(this.worker);
        this.scheduleNext(subscriber);
    }

    // Schedules the next action after the delay the mapper returns for the counter.
    public void scheduleNext(final Subscriber<? super Long> subscriber) {
        ShowAction action = new ShowAction(4, this, subscriber);
        // The mapper's result is cast to long and read as an amount of the stored unit.
        worker.schedule(action, (long) mapper.call(counter), unit);
    }

}
