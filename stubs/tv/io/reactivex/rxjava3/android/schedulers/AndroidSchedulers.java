// Stand-in for RxAndroid 3.x (io.reactivex.rxjava3.android.schedulers.AndroidSchedulers): a Scheduler that
// runs work on the main Looper through a Handler.
package io.reactivex.rxjava3.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = new HandlerScheduler(new Handler(Looper.getMainLooper()));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    static final class HandlerScheduler extends Scheduler {
        private final Handler handler;

        HandlerScheduler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Worker createWorker() {
            return new HandlerWorker(handler);
        }
    }

    static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;
        private final CompositeDisposable tasks = new CompositeDisposable();

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable schedule(Runnable action, long delay, TimeUnit unit) {
            if (tasks.isDisposed()) {
                return Disposable.disposed();
            }
            final Disposable[] self = new Disposable[1];
            final Runnable run = () -> {
                tasks.delete(self[0]);
                if (!tasks.isDisposed()) {
                    // An exception from the action goes straight to the main Looper, and the
                    // action skips RxJavaPlugins.onSchedule, unlike RxAndroid, which passes it
                    // through that hook and reports errors to RxJavaPlugins.onError.
                    action.run();
                }
            };
            self[0] = Disposable.fromRunnable(() -> handler.removeCallbacks(run));
            tasks.add(self[0]);
            handler.postDelayed(run, unit.toMillis(delay));
            return self[0];
        }

        @Override
        public void dispose() {
            tasks.dispose();
        }

        @Override
        public boolean isDisposed() {
            return tasks.isDisposed();
        }
    }
}
