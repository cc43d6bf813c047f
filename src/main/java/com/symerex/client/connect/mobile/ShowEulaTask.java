/*
 * A state-machine action that shows the EULA dialog. It reads the current activity from the
 * machine's blackboard. Only when that activity is present and the warden's lowest pending id is
 * 0, it builds a dialog holder, stores it as the warden's messageView, wires the accept, cancel,
 * show and dismiss listeners and shows the dialog. It then fills in the EULA text and the terms
 * and privacy links, and moves the machine through the showToIdle transition.
 */
package com.symerex.client.connect.mobile;

import android.app.Dialog;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreActivity;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ui.DialogButtonClickListener;
import com.symerex.client.connect.core.ui.DialogCancelListener;
import com.symerex.client.connect.core.ui.DialogDismissListener;
import com.symerex.client.connect.core.ui.DialogHolder;
import com.symerex.client.connect.core.ui.DialogShowListener;
import com.symerex.client.connect.core.util.ImmutableMap;

import java.util.PriorityQueue;

import alert.DismissHandler;
import app.di.DependencyComponent;
import app.statemachine.StateAction;
import app.statemachine.StateMachine;
import strings.StringProvider;

/**
 * Task to show eula
 */
public final class ShowEulaTask extends StateAction {

    public final MessageWarden warden;

    public ShowEulaTask(MessageWarden messageWarden) {
        warden = messageWarden;
    }

    @Override
    public void run() {
        // machine is the state machine this action runs under; it must be set before run is
        // called, because its blackboard is read without a null check.
        final StateMachine stateMachine = machine;
        final String tag = StateMachine.TAG;
        Object value = stateMachine.blackboard.get("activity");
        try {
            EventLogger.getInstance().logDebug(tag, "StateMachine, Get BLACKBOARD_DATA: Key=[{}], Value=[{}]", "activity",
                    value == null ? "null" : CoreActivity.class.cast(value).toString());
            value = value != null ? CoreActivity.class.cast(value) : null;
        } catch (ClassCastException e) {
            EventLogger.getInstance().logDebug(tag, "StateMachine, Get BLACKBOARD_DATA: Value " + value
                    + " is not an instance of class " + CoreActivity.class.toString());
            value = null;
        }
        final CoreActivity activity = (CoreActivity) value;
        // Nothing is shown when there is no activity or when no ids are pending.
        if (activity != null && !warden.pendingIds.isEmpty()) {
            PriorityQueue<Integer> pendingIds = warden.pendingIds;
            // PriorityQueue.peek returns the smallest id. Only a head id of 0 builds this dialog;
            // any other head leaves both the queue and the machine unchanged.
            int currentId = pendingIds.peek();
            if (!pendingIds.isEmpty() && currentId == 0) {
                // create the dialog
                DialogHolder dialogHolder = new DialogHolder();
                // The holder is stored before the dialog exists so that the dismiss tasks and
                // DialogClearTask can reach it through the warden.
                warden.messageView = dialogHolder;
                EulaCancelListener cancelListener = new EulaCancelListener();
                EulaAcceptListener clickListener = new EulaAcceptListener(activity);
                DialogShowHandler dialogShowCallback = new DialogShowHandler(0);
                DismissHandler dialogDismissCallback = new DismissHandler(warden, 1);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_eula, null);
                // The dialog must be built and shown on the main thread; otherwise an
                // IllegalThreadStateException is thrown after the view is inflated but before any
                // Dialog is constructed.
                if (Looper.myLooper() == null || Looper.getMainLooper() == null) {
                    throw new IllegalThreadStateException("Looper is null");
                }
                if (!Looper.myLooper().equals(Looper.getMainLooper())) {
                    throw new IllegalThreadStateException("Show method should be called from main thread");
                }
                if (!dialogHolder.showing) {
                    dialogHolder.dialog = new Dialog(activity, R.style.OverlayDialog);
                    // Accept clicks go through DialogButtonClickListener to EulaAcceptListener,
                    // and the show and dismiss callbacks are wrapped together with the holder.
                    DialogButtonClickListener acceptClickListener = new DialogButtonClickListener(dialogHolder, clickListener);
                    dialogView.findViewById(R.id.acceptBtn).setOnClickListener(acceptClickListener);
                    dialogHolder.dialog.setOnShowListener(new DialogShowListener(dialogHolder, dialogShowCallback));
                    dialogHolder.dialog.setOnDismissListener(new DialogDismissListener(dialogHolder, dialogDismissCallback));
                    dialogHolder.dialog.setOnCancelListener(new DialogCancelListener(cancelListener));
                    dialogHolder.dialog.setContentView(dialogView);
                    // A destroyed activity cannot host the dialog, so the dialog is left unshown
                    // and the holder is marked not showing; the text setup and the transition
                    // still run.
                    if (!activity.isDestroyed()) {
                        dialogHolder.dialog.show();
                    } else {
                        dialogHolder.showing = false;
                    }
                }
                if (dialogView != null) {
                    final TextView eula = (TextView) dialogView.findViewById(R.id.eula_message);
                    // The EULA text has {PRODUCT} replaced by the app_name string and is then
                    // rendered as HTML.
                    final String eulaTextHtml = ((DependencyComponent) AppManager.dependencies).getStringProvider()
                            .getFormattedString(R.string.eula_overlay_text,
                            ImmutableMap.singletonMap("{PRODUCT}",
                                    ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.app_name)));
                    eula.setText(Html.fromHtml(eulaTextHtml));
                    TextView terms = (TextView) dialogView.findViewById(R.id.terms);
                    // Terms opens the link stored under KEY_URL_LINK_TERMS through BrowserHelper,
                    // and privacy runs ShowPrivacyCommand; both use the same activity.
                    terms.setOnClickListener(v -> new BrowserHelper(activity).open(StringProvider.KEY_URL_LINK_TERMS));
                    TextView privacy = (TextView) dialogView.findViewById(R.id.privacy);
                    privacy.setOnClickListener(v -> new ShowPrivacyCommand(activity).execute());
                }
                ((StateMachine) warden.machine).transition("showToIdle");
            }
        }
    }

}
