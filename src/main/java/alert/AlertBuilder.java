package alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.util.StringUtils;

/**
 * Defaults give a cancelable alert with an OK button and a close button. -1 ids mean unset.
 */
public abstract class AlertBuilder {
    public String title;
    public String message;
    public String code;
    public View customView;
    public int titleId = -1;
    public int messageId = -1;
    public int iconId = -1;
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

    public abstract AlertBase build();

    /**
     * Null or empty codes are ignored, so an earlier code is kept.
     */
    public final void setCode(String string) {
        if (StringUtils.isNotEmpty(string)) {
            this.code = string;
        }
    }

    /**
     * Builds a fresh alert on every call and shows it without an activity.
     */
    public final void show() {
        this.build().show(null);
    }

    public final void showWithActivity(@NonNull Activity activity) {
        this.build().show(activity);
    }
}
