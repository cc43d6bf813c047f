/*
 * Turns an AlertBase into an AlertDialog and shows it, using AlertPresenterState as a single
 * process-wide slot so only one dialog is up. show sends alerts with no usable activity back to
 * AlertManager, claims the slot under a lock, builds the dialog through createDialog, then tells
 * the login-screen listeners. The dismiss listener set in createDialog drops the alert's dialog
 * reference, calls AlertBase.reset when this alert was current, and asks the manager for the next
 * alert, which closes the loop.
 */
package alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.util.StringUtils;

/**
 * Shows alerts as dialogs, one at a time. An alert given no activity goes through the
 * AlertManager queue (the current activity's subscriber shows it); an alert that comes while
 * another is up waits in that queue until the shown one is dismissed.
 */
public final class AlertPresenter {

    public final void show(AlertBase alert, @Nullable Activity activity) {
        if (activity == null) {
            AlertManager.getInstance().post(alert);
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            // Nothing to show it on: the alert's owner hears of it, else it waits for the next
            // activity.
            if (alert.actionCallback != null) {
                alert.actionCallback.onAction();
            } else {
                AlertManager.getInstance().post(alert);
            }
            return;
        }
        // Locking on the state class makes the check of showing and current and the claim of the
        // slot one step, so two alerts shown at once from different threads cannot both take it.
        synchronized (AlertPresenterState.class) {
            // Showing the alert that is already current passes this test and builds its dialog
            // again; any other alert goes into the manager's queue and nothing is shown.
            if (AlertPresenterState.showing && AlertPresenterState.current != null && AlertPresenterState.current != alert) {
                AlertManager.getInstance().queue.queue.add(alert);
                return;
            }
            AlertPresenterState.showing = true;
            AlertPresenterState.current = alert;
        }
        AlertDialog dialog = createDialog(alert, activity);
        alert.dialog = dialog;
        dialog.show();
        // Listeners are told after show, so they receive a dialog already on screen; the list is
        // copy-on-write, so listeners added or removed meanwhile do not disturb this loop.
        for (alerts.AlertListener listener : alerts.SeriesView.loginAlertListeners) {
            listener.alertShown(dialog);
        }
        if (alert.centered) {
            // The lookup runs after show so the dialog's own message view is in place; if it is
            // missing, the text keeps its default gravity.
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(Gravity.CENTER);
            }
        }
        if (alert.dialogCallback != null) {
            alert.dialogCallback.onCreated(dialog);
        }
    }

    private AlertDialog createDialog(final AlertBase alert, Activity activity) {
        MobiAlertDialog dialog = new MobiAlertDialog(activity);
        // An empty or null title leaves the dialog untitled rather than showing a blank title.
        String title = AlertBase.resolveText(alert.titleId, alert.title);
        if (StringUtils.isNotEmpty(title)) {
            dialog.setTitle(title);
        }
        String message = AlertBase.resolveText(alert.messageId, alert.message);
        // The error code (e.g. "MED-34") is shown under the message, for support calls.
        if (StringUtils.isNotEmpty(alert.code)) {
            // For message "Playback failed" and code "E1" the text becomes "Playback failed", a
            // blank line, then "E1"; with no message the code stands alone.
            message = StringUtils.isNotEmpty(message) ? message + "\n\n" + alert.code : alert.code;
        }
        if (StringUtils.isNotEmpty(message)) {
            dialog.setMessage(message);
        }
        // -1 marks an unset id, for the icon and for each of the three buttons below.
        if (alert.iconId != -1) {
            dialog.setIcon(alert.iconId);
        }
        if (alert.customView != null) {
            dialog.setView(alert.customView);
        }
        // One listener serves all three buttons: a ButtonListenerBase first gets the dialog
        // interface, then the button listener runs, and positiveAction runs last and only for the
        // positive button.
        DialogInterface.OnClickListener clicks = (d, which) -> {
            if (alert.buttonListener instanceof AlertBase.ButtonListenerBase) {
                ((AlertBase.ButtonListenerBase) alert.buttonListener).dialog = d;
            }
            if (alert.buttonListener != null) {
                alert.buttonListener.onClick(which);
            }
            if (which == DialogInterface.BUTTON_POSITIVE && alert.positiveAction != null) {
                alert.positiveAction.run();
            }
        };
        dialog.setClickListener(clicks);
        dialog.setDismissOnButtonPress(alert.autoDismiss);
        if (alert.positiveButtonTextId != -1) {
            // A button takes its label from its resource id, with an empty string as the fallback;
            // a button whose id is -1 is never added.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, AlertBase.resolveText(alert.positiveButtonTextId, ""), clicks);
        }
        if (alert.negativeButtonTextId != -1) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, AlertBase.resolveText(alert.negativeButtonTextId, ""), clicks);
        }
        if (alert.neutralButtonTextId != -1) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, AlertBase.resolveText(alert.neutralButtonTextId, ""), clicks);
        }
        // Back closes the dialog when either flag is set, but a touch outside only when cancelable
        // is, so dismissOnBack alone allows Back but not an outside tap.
        dialog.setCancelable(alert.cancelable || alert.dismissOnBack);
        dialog.setCanceledOnTouchOutside(alert.cancelable);
        if (alert.cancelListener != null) {
            dialog.setOnCancelListener(alert.cancelListener);
        }
        dialog.setOnDismissListener(d -> {
            alert.dialog = null;
            if (alert.dismissListener != null) {
                alert.dismissListener.onDismiss(d);
            }
            // The identity check stops a late dismissal of an older dialog from resetting the
            // state of the alert that is now current.
            if (AlertPresenterState.current == alert) {
                AlertBase.reset();
            }
            // The next waiting alert, if any, comes up now.
            AlertManager.getInstance().showNext();
        });
        // Network errors close by themselves once the network is back.
        dialog.setAttachNetworkListener(alert instanceof ErrorAlert && ErrorType.NETWORK_ERROR == ((ErrorAlert) alert).errorType);
        // getWindow can return null, so the flag is added only when a window exists; it lasts as
        // long as that window.
        if (alert.keepScreenOn && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return dialog;
    }
}
