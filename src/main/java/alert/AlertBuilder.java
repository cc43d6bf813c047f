/*
 * Collects alert settings in public fields with defaults: an OK positive button, no negative or
 * neutral button, and cancelable with a close button. The subclass's build turns these settings
 * into an alert. Several setters are aliases that write the same field, so the last write wins
 * whichever name was used. Each show variant builds a fresh alert, which runs that alert's
 * validate and throws if the button ids break its order rule.
 */
package alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.util.StringUtils;

public abstract class AlertBuilder {
    public String title;
    public String message;
    public String code;
    public View customView;
    /**
     * The value -1 means no resource, and AlertBase.resolveText then uses the title or message
     * string instead.
     */
    public int titleId = -1;
    public int messageId = -1;
    public int iconId = -1;
    /**
     * Because a positive button is set by default, setting only a negative button still passes
     * validate.
     */
    public int positiveButtonTextId = R.string.ok;
    public int negativeButtonTextId = -1;
    public int neutralButtonTextId = -1;
    public int theme;
    public boolean cancelable = true;
    public boolean fatal = false;
    public boolean dismissOnBack = false;
    public boolean centered = false;
    public boolean showCloseButton = true;
    public boolean autoDismiss = true;
    public boolean showProgress = false;
    public boolean useDefaultTheme = false;
    public boolean keepScreenOn = false;
    public AlertBase.ButtonListener buttonListener;
    public AlertBase.DialogCallback dialogCallback;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    public AlertBase.ActionCallback actionCallback;
    /** Runs when the positive button is pressed (onPositive / positiveAction / positiveListener). */
    public Runnable positiveAction;
    /** The mobile screens' names for the positive button text and for centred text. */
    public int posButtonId = -1;
    /**
     * This is copied into centered only when true; false never clears centering.
     */
    public boolean textAlignment = false;

    public abstract AlertBase build();

    // The same settings under the other names the screens use (Kotlin reads them as properties).

    public final int getTitleRes() { return titleId; }
    public final void setTitleRes(int id) { titleId = id; }
    public final int getMessageRes() { return messageId; }
    public final void setMessageRes(int id) { messageId = id; }
    public final int getPositiveButtonRes() { return positiveButtonTextId; }
    public final void setPositiveButtonRes(int id) { positiveButtonTextId = id; }
    /**
     * This is the same field as positiveButtonTextId and getPositiveButtonRes, so setting it under
     * any of these names replaces the others.
     */
    public final int getButtonTextRes() { return positiveButtonTextId; }
    public final void setButtonTextRes(int id) { positiveButtonTextId = id; }
    /**
     * Dismissable is cancelable under another name; unlike disableCancel, it leaves
     * showCloseButton untouched.
     */
    public final boolean getDismissable() { return cancelable; }
    public final void setDismissable(boolean dismissable) { cancelable = dismissable; }
    public final boolean isCentered() { return centered; }
    public final void setCentered(boolean centered) { this.centered = centered; }
    public final void setButtonListener(AlertBase.ButtonListener listener) { buttonListener = listener; }
    public final Runnable getOnPositive() { return positiveAction; }
    public final void setOnPositive(Runnable action) { positiveAction = action; }
    public final Runnable getPositiveListener() { return positiveAction; }
    public final void setPositiveListener(Runnable action) { positiveAction = action; }
    public final DialogInterface.OnDismissListener getOnDismiss() { return dismissListener; }
    public final void setOnDismiss(DialogInterface.OnDismissListener listener) { dismissListener = listener; }
    public final DialogInterface.OnDismissListener getDismissAction() { return dismissListener; }
    public final void setDismissAction(DialogInterface.OnDismissListener listener) { dismissListener = listener; }

    /** Button texts, -1 leaving a button out (a negative needs a positive, a neutral a negative). */
    public final void setButtonTexts(int positiveButtonTextId, int neutralButtonTextId, int negativeButtonTextId) {
        this.positiveButtonTextId = positiveButtonTextId;
        this.neutralButtonTextId = neutralButtonTextId;
        this.negativeButtonTextId = negativeButtonTextId;
    }

    /**
     * The argument order is positive, neutral, negative, the same as setButtonTexts and not the
     * order validate checks.
     */
    public final void setButtons(int positiveButtonTextId, int neutralButtonTextId, int negativeButtonTextId) {
        setButtonTexts(positiveButtonTextId, neutralButtonTextId, negativeButtonTextId);
    }

    /** Only the positive button. */
    public final void singleButton() {
        // The positive button id is left as it is, so if it was set to -1 the alert ends up with
        // no buttons, which validate accepts.
        this.neutralButtonTextId = -1;
        this.negativeButtonTextId = -1;
    }

    /** Neither cancelable nor with a close button: only a button press closes it. */
    public final void disableCancel() {
        this.cancelable = false;
        this.showCloseButton = false;
    }

    @NonNull
    public final AlertBuilder nonDismissible() {
        disableCancel();
        return this;
    }

    public final void setCode(String string) {
        // Empty input is ignored, so an earlier code is kept rather than cleared.
        if (StringUtils.isNotEmpty(string)) {
            this.code = string;
        }
    }

    /**
     * Passes a null activity, so the alert takes the queue route described on show(Activity).
     */
    public final void show() {
        this.build().show(null);
    }

    public final void showWithActivity(@NonNull Activity activity) {
        this.build().show(activity);
    }

    /** Shows on the given activity, or through the alert queue when it is null. */
    public final void show(Activity activity) {
        this.build().show(activity);
    }
}
