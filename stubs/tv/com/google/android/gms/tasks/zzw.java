// Stand-in for the Play services Tasks API's Task implementation (named zzw in the SDK): its completion state is
// open to the completion source that drives it; onCompleted hands the outcome to the Task's listeners.
package com.google.android.gms.tasks;

public class zzw<TResult> extends Task<TResult> {
    public final Object lock = this;
    public boolean isDone;
    public Exception exception;

    public void onCompleted() {
        complete(null, exception);
    }

    public boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (isDone) return false;
            isDone = true;
            return complete(result, null);
        }
    }
}
