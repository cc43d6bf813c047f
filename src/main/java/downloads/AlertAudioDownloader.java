/*
 * Works as an Rx function from URL to Maybe. For each URL it runs a blocking OkHttp call on the
 * calling thread and turns the outcome into a Maybe: an error for a failed answer, or the written
 * temporary file.
 */
package downloads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.eas.alert.Disposable;
import app.eas.alert.HttpClientHolder;
import com.symerex.client.connect.core.log.EventLogger;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.functions.Function;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an emergency alert's audio with the listener's HTTP client into a temporary file
 * (kind 1: the alert's wav) and emits that file; a failed answer is an error.
 */
public final class AlertAudioDownloader implements Function<URL, MaybeSource<File>> {
    public final Disposable owner;
    public final HttpClientHolder holder;
    public final int kind;

    public AlertAudioDownloader(Disposable owner, HttpClientHolder holder, int kind) {
        this.owner = owner;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public MaybeSource<File> apply(URL url) throws IOException {
        EventLogger.getInstance().logDebug("TVEASAlertListener", "downloading alert audio from {}", url);
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the body, on every path, including
        // the early error return.
        try (Response response = holder.client.newCall(request).execute()) {
            // A non-2xx status or a missing body becomes an IOException inside the Maybe; a
            // network failure during execute is thrown from apply instead.
            if (!response.isSuccessful() || response.body() == null) {
                return Maybe.error(new IOException("Alert audio download failed with HTTP " + response.code()));
            }
            // Kind 1 gives a .wav suffix. Any other kind passes null, which createTempFile turns
            // into ".tmp".
            File file = File.createTempFile("eas_alert", kind == 1 ? ".wav" : null);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return Maybe.just(file);
        }
    }
}
