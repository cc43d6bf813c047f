/*
 * Connects the network error alert to the manage-recordings screen. Cancel pops the screen through
 * the navigator, and retry runs the stored action when one is present.
 */
package com.symerex.client.connect.tv.settings.recording;

import app.error.NetworkErrorAlert;
import rx.functions.Action0;

import com.symerex.client.connect.tv.TvUiNavigator;

public final class LoadErrorDialogListener implements NetworkErrorAlert.RetryListener {
    public final ManageRecordingsFragment2 fragment;
    public final Action0 retryAction;

    public LoadErrorDialogListener(ManageRecordingsFragment2 fragment2, Action0 action) {
        this.fragment = fragment2;
        this.retryAction = action;
    }

    /** The retry of a load error, as the view model carries it. */
    public LoadErrorDialogListener(ManageRecordingsFragment2 fragment2, kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        // Adapts the Kotlin function to Action0 so that both constructors store the same type, and
        // the Unit result is dropped. Evaluating the method reference throws if the function is
        // null.
        this(fragment2, (Action0) action::invoke);
    }

    @Override
    public final void onCancel() {
        ((TvUiNavigator) this.fragment.menuHost).doPop(true);
    }

    @Override
    public final void onRetry() {
        Action0 action = this.retryAction;
        // Only the Action0 constructor can leave this null, and in that case retry does nothing.
        if (action != null) {
            action.call();
        }
    }
}
