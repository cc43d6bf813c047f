/*
 * Builder preset for the no-network alert: the same Cancel and Try again buttons as its parent,
 * with the no-network title and message and "Network error" as the cause.
 */
package app.error;

import com.arvigwifi.tv.platform.R;

public final class NoNetworkErrorAlert extends NetworkErrorAlert.ErrorAlertBuilder {
    public NoNetworkErrorAlert() {
        super("Network error");
        this.positiveButtonTextId = R.string.cancel;
        this.negativeButtonTextId = R.string.try_again;
        this.messageId = R.string.no_network_error_message;
        this.titleId = R.string.no_network_error_title;
    }
}
