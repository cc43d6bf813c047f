/*
 * Logs Rx events and errors, picking a fixed tag and message from the errorType given at
 * construction. It implements both the RxJava 1 Action1, through call, and the RxJava 3 Consumer,
 * through accept. The two methods map the same numbers to different messages, so what a number
 * means depends on which library invokes the action. Branches that use the argument cast it to
 * Throwable and throw a ClassCastException for any other value.
 */
package app.details.info;

import app.callbacks.StringJoiner;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingManager;

import java.util.Arrays;

public final class ErrorLogAction implements rx.functions.Action1, io.reactivex.rxjava3.functions.Consumer {
    /**
     * Selects the branch: accept handles 0 to 2 and ignores other numbers, while call handles 0 to
     * 12 and sends any other number to its default message.
     */
    public final int errorType;

    public ErrorLogAction(int errorType) {
        this.errorType = errorType;
    }

    @Override
    public void accept(Object disposable) {
        switch (errorType) {
            case 0:
                EventLogger.getInstance().logDebug("EASAlertListener", "subscribing to alerts");
                break;
            case 1:
                EventLogger.getInstance().logDebug("p",
                        "Failed to fetch dynamic media class templates:" + Arrays.toString(((Throwable) disposable).getStackTrace()));
                break;
            case 2:
                EventLogger.getInstance().logError("x", app.callbacks.StringJoiner.concat("Failed to load next batch with error: ", (Throwable) disposable));
                break;
            default:
                //noop
                break;
        }
    }

    @Override
    public void call(Object throwable) {
        switch (errorType) {
            case 0:
                EventLogger.getInstance().logDebug("c", app.callbacks.StringJoiner.concat("Failed to load series landscape image.", (Throwable) throwable));
                break;
            case 1:
                EventLogger.getInstance().logError("c", "Failed to update inline view {}", ((Throwable) throwable).getMessage());
                break;
            case 2:
                // Cases 2, 3 and 4 ignore the argument, so they never cast it.
                EventLogger.getInstance().logError("MediaPlaybackController", "failed to turn on autoresume.");
                break;
            case 3:
                EventLogger.getInstance().logError("MediaSession", "Failed to update catchup");
                break;
            case 4:
                //noop
                break;
            case 5:
                EventLogger.getInstance().logError("j0", "Error while loading usage summary: {}", ((Throwable) throwable).getMessage());
                break;
            case 6:
                EventLogger.getInstance().logError(RecordingManager.tag, app.callbacks.StringJoiner.concat("Failed to load usage summary after all attempts to retry/fallback: ", (Throwable) throwable));
                break;
            case 7:
                EventLogger.getInstance().logError("RetryOptionUIHandler", StringJoiner.join("Error in retrying APi ", ((Throwable) throwable).getMessage()));
                break;
            case 8:
                EventLogger.getInstance().logError("b", "Error while loading required channel: {]", (Throwable) throwable);
                break;
            case 9:
                EventLogger.getInstance().logError("LoadingFragment", "Error while hiding LoadingFragment {}", ((Throwable) throwable).getMessage());
                break;
            case 10:
                // Types 10 and 11 log the same tag and message.
                EventLogger.getInstance().logError("n0", app.callbacks.StringJoiner.concat("Failed to play initial channel with error: ", (Throwable) throwable));
                break;
            case 11:
                EventLogger.getInstance().logError("n0", app.callbacks.StringJoiner.concat("Failed to play initial channel with error: ", (Throwable) throwable));
                break;
            case 12:
                EventLogger.getInstance().logError("j0", app.callbacks.StringJoiner.concat("Failed to resolve content for recording: ", (Throwable) throwable));
                break;
            default:
                // Reached by every number outside 0 to 12, including negative ones.
                EventLogger.getInstance().logError("g", app.callbacks.StringJoiner.concat("Failed to update EPG Clock with error: ", (Throwable) throwable));
                break;
        }
    }
}
