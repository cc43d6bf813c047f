/*
 * Works as an Rx error-resume function: it logs the failure's message and maps any error to an
 * empty Maybe. The chain then completes without a file instead of failing.
 */
package downloads;

import com.symerex.client.connect.core.log.EventLogger;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.functions.Function;

/** Logs a failed download and goes on without its file (kind 5: the alert audio). */
public final class DownloadErrorHandler implements Function<Throwable, MaybeSource<Object>> {
    public final int kind;

    public DownloadErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public MaybeSource<Object> apply(Throwable error) {
        EventLogger.getInstance().logError("TVEASAlertListener", "Failed to download alert audio: {}", error.getMessage());
        return Maybe.empty();
    }
}
