package dialogs;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.log.EventLogger;

import alert.SimpleAlert;

/** A plain message alert; its builder is given a description of the case, which goes to the log. */
public final class MessageAlert {
    private MessageAlert() {
    }

    public static final class MessageAlertBuilder extends SimpleAlert.Builder {
        public final String description;

        public MessageAlertBuilder(String description) {
            this.description = description;
            EventLogger.getInstance().logInfo("MessageAlert", description);
        }

        /** Only an OK button. */
        public void setOkOnly() {
            setButtons(R.string.ok, -1, -1);
        }
    }
}
