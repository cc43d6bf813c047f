/*
 * Holds the settings of one dialog alert, copied from an AlertBuilder, and hands the alert to the
 * shared presenter to be shown. The constructor runs applyBuilder, then initTag, then validate,
 * and subclasses may override all three, so they can adjust fields after the copy and before the
 * button rules are checked. State that all alerts share lives in statics: the one presenter, TAG
 * (which each construction may overwrite) and the presenter state that reset clears.
 */
package alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.di.DependencyComponent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.rx.EventQueue;

public abstract class AlertBase implements EventQueue.Condition {
    /**
     * A single presenter serves every alert, so every call to show goes through the same path.
     */
    public static final AlertPresenter presenter = new AlertPresenter();
    /**
     * All alerts share this field, and a subclass's initTag overwrites it during construction. It
     * therefore holds the class name of the alert built last and serves as the log tag.
     */
    public static String TAG = "a";
    /**
     * The resource ids use -1 to mean none; resolveText then falls back to the matching string
     * field.
     */
    public int titleId;
    public int messageId;
    public int iconId;
    public int positiveButtonTextId;
    public int negativeButtonTextId;
    public int neutralButtonTextId;
    public boolean cancelable;
    public boolean fatal;
    public boolean dismissOnBack;
    public boolean centered;
    public boolean showCloseButton;
    public boolean autoDismiss;
    public boolean showProgress;
    public boolean useDefaultTheme;
    public boolean keepScreenOn;
    public String title;
    public String message;
    public String code;
    @StyleRes
    public int theme;
    public ButtonListener buttonListener;
    public DialogCallback dialogCallback;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    public ActionCallback actionCallback;
    /** Runs when the positive button is pressed, after the button listener. */
    public Runnable positiveAction;
    public AlertDialog dialog;
    public View customView;

    /**
     * Forgets the shown alert without touching any dialog. AlertManager.dismissCurrent calls it
     * when there is no showing dialog to dismiss.
     */
    public static void reset() {
        AlertPresenterState.showing = false;
        AlertPresenterState.current = null;
    }

    public AlertBase() {
    }

    /** Whether the alert may still be shown when it leaves the queue (see AlertManager). */
    @Override
    public abstract boolean test();

    /**
     * The order matters: validate sees the fields only after applyBuilder and any subclass
     * override have set them, so button ids changed by a subclass are checked too.
     */
    public AlertBase(@NonNull AlertBuilder alertBuilder) {
        applyBuilder(alertBuilder);
        initTag();
        validate();
    }

    /**
     * For example, resolveText(-1, "Retry") returns "Retry" without using the string provider. Any
     * other id is looked up, and the string argument is then ignored.
     */
    public static String resolveText(int messageId, String message) {
        if (messageId != -1) {
            return ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(messageId);
        }
        return message;
    }

    public void applyBuilder(@NonNull AlertBuilder alertBuilder) {
        title = alertBuilder.title;
        titleId = alertBuilder.titleId;
        message = alertBuilder.message;
        messageId = alertBuilder.messageId;
        code = alertBuilder.code;
        customView = alertBuilder.customView;
        iconId = alertBuilder.iconId;
        positiveButtonTextId = alertBuilder.positiveButtonTextId;
        neutralButtonTextId = alertBuilder.neutralButtonTextId;
        negativeButtonTextId = alertBuilder.negativeButtonTextId;
        cancelable = alertBuilder.cancelable;
        fatal = alertBuilder.fatal;
        dismissOnBack = alertBuilder.dismissOnBack;
        centered = alertBuilder.centered;
        showCloseButton = alertBuilder.showCloseButton;
        autoDismiss = alertBuilder.autoDismiss;
        showProgress = alertBuilder.showProgress;
        useDefaultTheme = alertBuilder.useDefaultTheme;
        keepScreenOn = alertBuilder.keepScreenOn;
        buttonListener = alertBuilder.buttonListener;
        dialogCallback = alertBuilder.dialogCallback;
        cancelListener = alertBuilder.cancelListener;
        dismissListener = alertBuilder.dismissListener;
        actionCallback = alertBuilder.actionCallback;
        positiveAction = alertBuilder.positiveAction;
        theme = alertBuilder.theme;
        // The mobile builders' names for the OK button and centred text.
        if (alertBuilder.posButtonId != -1) {
            positiveButtonTextId = alertBuilder.posButtonId;
        }
        // This can only turn centering on; false leaves whatever centered got from the builder.
        if (alertBuilder.textAlignment) {
            centered = true;
        }
    }

    /**
     * It is empty here, and subclasses set TAG in it. It runs from the super constructor before
     * any subclass field initializers, so it must not rely on them.
     */
    public void initTag() {
    }

    public void show(Activity activity) {
        presenter.show(this, activity);
    }

    /**
     * Buttons must be added in the order positive, negative, neutral. For example, a negative with
     * positive -1 throws, and a neutral without a negative throws even when a positive is set; all
     * three set passes.
     */
    public void validate() {
        final boolean hasPositive = positiveButtonTextId != -1;
        final boolean hasNegative = negativeButtonTextId != -1;
        final boolean hasNeutral = neutralButtonTextId != -1;
        if (hasNegative && !hasPositive) {
            throw new IllegalStateException("Negative button set, but positive button is null!");
        }
        if (hasNeutral && !hasNegative) {
            throw new IllegalStateException("Neutral button set, but negative button is null!");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Alert {title='" + this.title + '\'' + ", titleId=" + this.titleId + ", message='" + this.message + '\'' + ", messageId=" + this.messageId + ", code=" + this.code + ", positiveButtonTextId=" + this.positiveButtonTextId + ", neutralButtonTextId=" + this.neutralButtonTextId + ", negativeButtonTextId=" + this.negativeButtonTextId + '}';
    }

    public interface ButtonListener {
        void onClick(int n);
    }

    public abstract static class ButtonListenerBase implements ButtonListener {
        public DialogInterface dialog;
    }

    public interface DialogCallback {
        void onCreated(@NonNull AlertDialog alertDialog);
    }

    public interface ActionCallback {
        void onAction();
    }
}
