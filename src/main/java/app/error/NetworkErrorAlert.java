/*
 * Builds and shows the error alert for server or network failures. ErrorAlertBuilder holds the
 * button, title and message resource ids plus a cause string, and build() passes it to the alert's
 * constructor, which keeps the cause. applyBuilder copies the builder's fields through AlertBase
 * and switches to the timeout title and message when checkNetwork found no connection, so
 * checkNetwork must run before the builder is applied. show() logs the error and posts an
 * ErrorEvent classed by which message id was kept, then lets AlertBase display the alert.
 */
package app.error;

import android.app.Activity;
import android.content.Context;

import android.content.DialogInterface;

import functions.Action;
import alert.AlertBase;
import alert.AlertBuilder;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.error.ErrorEvent;
import com.symerex.client.util.NetworkUtil;

public final class NetworkErrorAlert extends AlertBase {
    public static final int DEFAULT_CODE = 0;
    public final String cause;

    public static class ErrorAlertBuilder extends AlertBuilder {
        public boolean networkUnavailable;
        public final String message2;

        /**
         * Starts from the server-not-available texts, centered, with Cancel on the positive button
         * and Try again on the negative one; str becomes the alert's cause.
         */
        public ErrorAlertBuilder(String str) {
            this.positiveButtonTextId = R.string.cancel;
            this.negativeButtonTextId = R.string.try_again;
            this.messageId = R.string.server_not_available_message;
            this.titleId = R.string.server_not_available_title;
            this.centered = true;
            this.message2 = str;
        }

        @Override
        public final AlertBase build() {
            return new NetworkErrorAlert(this);
        }

        public final void setListener(RetryListener retryListener) {
            // The negative button is "Try again"; the positive one cancels.
            this.buttonListener = which -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    retryListener.onRetry();
                } else {
                    retryListener.onCancel();
                }
            };
        }

        /**
         * Writes the same buttonListener field as setListener, so whichever of the two is called
         * last wins.
         */
        public final void setRetryCallback(Action action) {
            this.buttonListener = new ResultHandler(action, 0);
        }

        public final void checkNetwork(Context context) {
            // A null context leaves networkUnavailable at its default false, which keeps the
            // server-not-available texts.
            if (context != null) {
                this.networkUnavailable = !NetworkUtil.isConnected(context);
                EventLogger instance = EventLogger.getInstance();
                int i = NetworkErrorAlert.DEFAULT_CODE;
                instance.logDebug(AlertBase.TAG, "Possible network error = " + this.networkUnavailable);
            }
        }

        public final void setOkOnly() {
            this.positiveButtonTextId = R.string.ok;
            this.negativeButtonTextId = -1;
        }
    }

    @Override
    public final boolean test() {
        return true;
    }

    @Override
    public final void initTag() {
        AlertBase.TAG = NetworkErrorAlert.class.getSimpleName();
    }

    @Override
    public final void applyBuilder(AlertBuilder alertBuilder) {
        super.applyBuilder(alertBuilder);
        // The cast requires an ErrorAlertBuilder; any other AlertBuilder fails with
        // ClassCastException.
        if (((ErrorAlertBuilder) alertBuilder).networkUnavailable) {
            this.titleId = R.string.network_timeout_error_title;
            this.messageId = R.string.network_timeout_error_message;
        }
    }

    @Override
    public final void show(Activity activity) {
        boolean z = false;
        if (activity != null) {
            EventLogger instance = EventLogger.getInstance();
            instance.logError(AlertBase.TAG, "ErrorAlert, Handled error. " + toString());
        }
        // The timeout message id marks a network failure; the same test below labels the
        // ErrorEvent "Generic server error" and "Network Error", while any other id gives "Generic
        // error" and "System Error".
        if (this.messageId == R.string.network_timeout_error_message) {
            EventLogger instance2 = EventLogger.getInstance();
            instance2.logDebug("NET008DEBUG", "Showing (modal) network timeout error due to {}", this.cause);
        }
        String str3 = this.message;
        int i = this.messageId;
        if (i == R.string.network_timeout_error_message) {
            z = true;
        }
        EventLogger.getInstance().postEvent(new ErrorEvent(z ? "Generic server error" : "Generic error", AlertBase.resolveText(i, str3), z ? "Network Error" : "System Error"));
        super.show(activity);
    }

    public NetworkErrorAlert(ErrorAlertBuilder errorAlertBuilder) {
        super(errorAlertBuilder);
        this.cause = errorAlertBuilder.message2;
    }

    public interface RetryListener {
        void onCancel();

        void onRetry();
    }
}
