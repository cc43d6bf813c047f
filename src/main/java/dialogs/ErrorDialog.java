package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.arvigwifi.tv.platform.R;

/** An error message with a Retry button (when a retry is given) and a Cancel button. */
public final class ErrorDialog {
    private ErrorDialog() {
    }

    public static final class Builder {
        public final String message;
        public Runnable retryAction;
        public Context context;

        public Builder(String message) {
            this.message = message;
        }

        public Builder setRetryAction(Runnable retryAction) {
            this.retryAction = retryAction;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Shows the dialog; without a context (the screen is gone) nothing shows. */
        public AlertDialog show() {
            if (context == null) {
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.server_error_title)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel, null);
            if (retryAction != null) {
                builder.setPositiveButton(R.string.retry, (dialog, which) -> retryAction.run());
            }
            return builder.show();
        }
    }
}
