/*
 * Dismiss listener that runs the given purchase callback, if there is one, and then starts a
 * refresh of the vending storage. The refresh's completion and its error go to the two callback
 * objects.
 */
package alert;

import android.content.DialogInterface;

import com.symerex.client.vending.VendingManager;

import app.playback.SwitchedCallback;
import app.tasks3.PurchaseCallback;
import app.tasks.VendingRefreshDone;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

public final class DismissAction implements DialogInterface.OnDismissListener {
    public final Runnable action;

    public DismissAction(PurchaseCallback purchaseCallback) {
        this.action = purchaseCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.action != null) {
            this.action.run();
        }
        // The refresh starts even when action is null, and its result is not waited for here.
        VendingManager.getInstance().storage.refresh().subscribe(new CallbackCompletableObserver(new SwitchedCallback(2), new VendingRefreshDone(1)));
    }
}
