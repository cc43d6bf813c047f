package alert;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symerex.client.connect.core.util.rx.EventQueue;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * The app's alert queue: alerts raised without an activity are handed to the subscribed activity
 * (its delegate shows them), or kept until one subscribes. Alerts kept are delivered only if their
 * test() still passes when they leave the queue.
 */
public final class AlertManager {
    public static AlertManager instance;
    public final EventQueue<AlertBase> queue = new EventQueue<AlertBase>();

    public static synchronized AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    /**
     * Attaches the activity's alert subscriber (on the main thread); a second subscriber is not
     * added while one is attached. Alerts kept meanwhile are then delivered.
     */
    public final void subscribe(@NonNull Subscriber<? super AlertBase> subscription) {
        PublishSubject<AlertBase> subject = queue.subject;
        if (queue.closed || subject.hasObservers()) {
            return;
        }
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(subscription);
        drain();
    }

    /** Hands the alert to the subscribed activity, or keeps it until one subscribes. */
    public final void post(@NonNull AlertBase alert) {
        if (queue.subject.hasObservers()) {
            queue.subject.onNext(alert);
        } else {
            queue.queue.add(alert);
        }
    }

    /** Shows the alert on the activity; true when it is the one now shown. */
    public final boolean show(@Nullable Activity activity, @NonNull AlertBase alert) {
        alert.show(activity);
        return AlertPresenterState.current == alert;
    }

    /** After a dismiss: the next kept alert whose test still passes is delivered. */
    public final void showNext() {
        if (!queue.subject.hasObservers()) {
            return;
        }
        Object next;
        while ((next = queue.queue.poll()) != null) {
            if (!(next instanceof EventQueue.Condition) || ((EventQueue.Condition) next).test()) {
                queue.subject.onNext((AlertBase) next);
                return;
            }
        }
    }

    private void drain() {
        Object event;
        while ((event = queue.queue.poll()) != null) {
            if (event instanceof EventQueue.Condition && !((EventQueue.Condition) event).test()) {
                continue;
            }
            queue.subject.onNext((AlertBase) event);
        }
    }

    /** Closes the alert shown now, if any. */
    public static void dismissCurrent() {
        AlertBase current = AlertPresenterState.current;
        AlertDialog dialog = current != null ? current.dialog : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            AlertBase.reset();
        }
    }
}
