package alert;

import androidx.annotation.NonNull;

import com.symerex.client.connect.core.util.rx.EventQueue;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import rx.subjects.PublishSubject;

public final class AlertManager {
    public static AlertManager instance;
    public final EventQueue<AlertBase> queue = new EventQueue<AlertBase>();

    public static AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    /**
     * With a single subscriber allowed, a second call adds nothing while one is already attached.
     */
    public final void subscribe(@NonNull Subscriber<? super AlertBase> subscription) {
        rx.Scheduler scheduler = AndroidSchedulers.mainThread();
        EventQueue<AlertBase> queue = this.queue;
        boolean multipleSubscribers = queue.multipleSubscribers;
        PublishSubject<AlertBase> subject = queue.subject;
        // The pending queue is drained only after a subscriber exists, so buffered alerts are not
        // lost.
        if (multipleSubscribers || !subject.O()) {
            subject.v(scheduler).A(subscription);
            if (subject.O()) {
                // deliver the alerts queued while nobody was subscribed
                while (true) {
                    Object event = queue.pending.poll();
                    if (event == null) {
                        return;
                    }
                    // A conditional event is delivered only if its test still passes when it is
                    // dequeued, and dropped otherwise.
                    if (event instanceof EventQueue.Condition2) {
                        if (((EventQueue.Condition2) event).test()) {
                            ((PublishSubject) subject).onNext(event);
                        }
                        continue;
                    }
                    ((PublishSubject) subject).onNext(event);
                }
            }
        }
    }
}
