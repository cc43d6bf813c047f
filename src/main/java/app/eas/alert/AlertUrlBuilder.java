/*
 * Used through Single.fromCallable to build the audio download URL from the owner's REST settings
 * and the alert's audio_url path.
 */
package app.eas.alert;

import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.rest.MobiRestSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Builds the download URL of an alert's audio file.
 *
 */

public final class AlertUrlBuilder implements Callable {
    public final Disposable repository;
    public final Alert alert;

    public AlertUrlBuilder(Disposable repository, Alert alert) {
        this.repository = repository;
        this.alert = alert;
    }

    @Override
    public final Object call() throws MalformedURLException {
        Disposable owner = this.repository;
        EventLogger.getInstance().logDebug("TVEASAlertListener", "creating URL for wav download");
        MobiRestSettings restSettings = owner.restSettings;
        // Protocol, host and port come from the settings, and audio_url becomes the file part of
        // the URL. A port of -1 makes the URL use the protocol's default port. An unknown protocol
        // throws MalformedURLException.
        URL url = new URL(restSettings.getProtocol(), restSettings.getHost(), restSettings.getPort(), alert.audio_url);
        EventLogger.getInstance().logDebug("TVEASAlertListener", "URL created: {}", url);
        return url;
    }
}
