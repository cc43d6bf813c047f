// Stand-in for RxAndroid 1.x (rx.android.schedulers.AndroidSchedulers): a Scheduler that runs work on the
// main Looper through a Handler.
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = new LooperScheduler(Looper.getMainLooper());

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    static final class LooperScheduler extends Scheduler {
        private final Handler handler;

        LooperScheduler(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public Worker createWorker() {
            return new HandlerWorker(handler);
        }

        @Override
        public long now() {
            return SystemClock.uptimeMillis();
        }
    }

    static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;
        private final CompositeSubscription tasks = new CompositeSubscription();

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            if (tasks.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }
            final Subscription[] self = new Subscription[1];
            final Runnable run = new Runnable() {
                @Override
                public void run() {
                    tasks.remove(self[0]);
                    if (!tasks.isUnsubscribed()) {
                        // The action skips RxAndroid's schedulers hook, and an exception from it
                        // reaches the main Looper unwrapped, unlike RxAndroid, which first reports
                        // it to the RxJavaPlugins error handler.
                        action.call();
                    }
                }
            };
            self[0] = Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    handler.removeCallbacks(run);
                }
            });
            tasks.add(self[0]);
            handler.postDelayed(run, unit.toMillis(delayTime));
            return self[0];
        }

        @Override
        public long now() {
            return SystemClock.uptimeMillis();
        }

        @Override
        public void unsubscribe() {
            tasks.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return tasks.isUnsubscribed();
        }
    }
}
