/*
 * Defines an alert whose test always passes. Its builder logs the debug message and wraps itself
 * in a new alert each time build is called.
 */
package dialogs;

import androidx.annotation.NonNull;

import alert.AlertBase;
import alert.AlertBuilder;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.log.EventLogger;

/**
 * An alert that tells the user something (title, message, code) and is closed with OK; its debug
 * message says in the log why it was shown.
 */
public final class MessageAlert extends AlertBase {
    public MessageAlert(@NonNull AlertBuilder builder) {
        super(builder);
    }

    @Override
    public final boolean test() {
        return true;
    }

    /** Builds a MessageAlert; [debugMessage] goes to the log when it is built. */
    public static final class MessageAlertBuilder extends AlertBuilder {
        public final String debugMessage;

        public MessageAlertBuilder(String debugMessage) {
            this.debugMessage = debugMessage;
        }

        /** Only the OK button. */
        public final void setOkOnly() {
            // Sets the positive text to OK before singleButton, so the one remaining button reads
            // OK.
            this.positiveButtonTextId = R.string.ok;
            singleButton();
        }

        @Override
        public final AlertBase build() {
            // The log entry is written per build call, so building twice logs twice.
            EventLogger.getInstance().logDebug("MessageAlert", debugMessage);
            return new MessageAlert(this);
        }
    }
}
