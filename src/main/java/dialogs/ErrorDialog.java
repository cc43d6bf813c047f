/*
 * Holds a builder that adapts the network error alert builder to two calls: a Runnable retry
 * action and a context check. The private constructor keeps the outer class from being
 * instantiated.
 */
package dialogs;

import android.content.Context;

import app.error.NetworkErrorAlert;

/**
 * The network error alert under the names the rows screens use: its message goes to the log, the
 * context tells whether the device is offline (then the timeout texts show), and a retry action
 * runs on "Try again".
 */
public final class ErrorDialog {
    private ErrorDialog() {
    }

    public static final class Builder extends NetworkErrorAlert.ErrorAlertBuilder {

        public Builder(String message) {
            super(message);
        }

        public Builder setRetryAction(Runnable retryAction) {
            // A method reference adapts the Runnable to the retry callback type; returning this
            // lets setters be chained.
            setRetryCallback(retryAction::run);
            return this;
        }

        public Builder setContext(Context context) {
            // Passes the context on at once and returns this, so it chains like the retry setter.
            checkNetwork(context);
            return this;
        }
    }
}
