/*
 * On cancel of a network error alert, refreshes vending storage, with SwitchedCallback kind 2
 * logging a failure and VendingRefreshDone handling completion; a retry does nothing.
 */
package app.playback;

import app.error.NetworkErrorAlert;
import app.tasks.VendingRefreshDone;

import com.symerex.client.vending.VendingManager;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

public final class RetryCancelHandler implements NetworkErrorAlert.RetryListener {
    @Override
    public final void onRetry() {
    }

    @Override
    public final void onCancel() {
        VendingManager.getInstance().storage.refresh().subscribe(new CallbackCompletableObserver(new SwitchedCallback(2), new VendingRefreshDone(1)));
    }
}
