/*
 * Serves as one callback object for three callback interfaces: an RxJava 1 action, an RxJava 3
 * consumer and a media3 listener event. The handlerId given at construction picks the branch each
 * entry point runs. The same id means different things in accept, call and invoke, so an id is
 * only meaningful together with the interface it is passed as. Most branches cast the argument to
 * Throwable and log it. A few run an action, show an alert, or notify a Dispatchable.
 */
package com.symerex.client.connect.core.datasources;

import alert.ErrorAlert;
import alert.SimpleAlert;
import functions.Action;
import rx.functions.Action1;
import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.menu.MenuModel;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.util.ExceptionFormatter;
import io.reactivex.rxjava3.functions.Consumer;
import dispatch.Dispatchable;
import androidx.media3.common.util.ListenerSet;
import app.playback.PlaybackUrlBuilder;

/**
 * Shared callback implementation; the handler id selects which logging or UI action runs.
 */
public final class CallbackDispatcher implements
        Action1,
        Consumer,
        ListenerSet.Event
{
    /**
     * Fixed at construction; every call on this instance takes the same switch branch.
     */
    public final int handlerId;

    public CallbackDispatcher(int handlerId) {
        this.handlerId = handlerId;
    }

    /**
     * Entry point when used as an RxJava 3 Consumer; ids 0 to 4 have their own branches and all
     * other ids fall to default.
     */
    @Override
    public void accept(Object o) throws Throwable {
        switch (handlerId) {
            case 0: {
                ((io.reactivex.rxjava3.functions.Action) o).run();
                return;
            }

            case 1: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("EASAlertListener", "error {} while polling for alert: {}",
                        throwable, ExceptionFormatter.format(throwable));
                return;
            }

            case 2: {
                final Throwable throwable = (Throwable) o;
                PlaybackUrlBuilder.logError("Failed to load Dynamic Media URL Templates: " + throwable);
                return;
            }

            // Ids 3 and 4 ignore the argument and log a fixed debug message.
            case 3: {
                EventLogger.getInstance().logDebug("p", "Error while loading channels for series");
                return;
            }

            case 4: {
                EventLogger.getInstance().logDebug("p", "Loading latest available episode.");
                return;
            }

            // Any id other than 0 to 4, negative ones included, lands here, and the argument must
            // be a Throwable or the cast fails.
            default: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("BackgroundPlaybackFragment", "Error while handling User's in-home status change during playback! " + throwable.getMessage());
                return;
            }
        }
    }

    /**
     * Entry point when used as an RxJava 1 Action1; ids 0 to 14 have their own branches and all
     * other ids use default.
     */
    @Override
    public void call(Object o) {
        switch (handlerId) {
            case 0: {
                final Throwable throwable = (Throwable) o;
                // This branch checks for a null throwable and logs an empty message instead;
                // branches that call getMessage would throw on null.
                EventLogger.getInstance().logError("i2", "Error encountered while fetching sharedRef data: %s", throwable != null ? throwable.getMessage() : "");
                return;
            }

            case 1: {
                final Throwable throwable = (Throwable) o;
                new ErrorAlert.ErrorAlertBuilder(throwable).build();
                return;
            }

            case 2: {
                // Id 2 ignores the argument and only logs a fixed debug line.
                EventLogger.getInstance().logDebug("e", "Failed to acquire next episode based on user history.");
                return;
            }

            case 3: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("PositionUpdateTimer", "Error during position update timer: " + throwable);
                return;
            }

            case 4: {
                MenuModel.onLoadError((Throwable) o);
                return;
            }

            case 5: {
                // Id 5 expects an Action callback, not a Throwable; the callback is handed to the
                // alert's button listener.
                final Action callback = (Action) o;
                SimpleAlert.SimpleAlertBuilder builder = new SimpleAlert.SimpleAlertBuilder();
                builder.titleId = R.string.stop_series_recording_alert_title;
                builder.messageId = R.string.stop_series_recording_alert_message;
                builder.setButtonTexts(R.string.rec_alert_yes, -1, R.string.rec_alert_no);
                builder.centered = true;
                // The listener wraps the caller's callback, so the button choice reaches that
                // callback through the ActionHandler.
                builder.buttonListener = new ActionHandler(callback, 1);
                builder.show();
                return;
            }

            case 6: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError(RecordingManager.TAG, "Error updating scheduled recordings: " + throwable);
                return;
            }

            case 7: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("RecordingsRefreshPolicyHandler", "Error while starting polling to refresh recordings " + throwable.getMessage());
                return;
            }

            case 8: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("m", "Failed to load network logo: " + throwable);
                return;
            }

            case 9: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("g", "Failed to Load Related Data with exception:" + throwable);
                return;
            }

            case 10: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("MobilePlaybackFragment", throwable.getMessage());
                return;
            }

            case 11: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("MobilePlaybackFragment", "Error fetching next episode: " + throwable);
                return;
            }

            case 12: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("ManageRecordings", "Error occured while fetching movie recording: " + throwable);
                return;
            }

            case 13: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("l", "Failed to load batch with error: " + throwable);
                return;
            }

            case 14: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logWarn("k", "rotateTiles image load failed: {}", throwable);
                return;
            }

            // Ids above 14 and negative ids land here and must pass a Throwable.
            default: {
                final Throwable throwable = (Throwable) o;
                EventLogger.getInstance().logError("b0", "Error while getting program data from channel id: {}", throwable);
                return;
            }
        }
    }

    /**
     * Entry point as a media3 ListenerSet event: the argument must be a Dispatchable.
     */
    @Override
    public void invoke(Object o) {
        switch (handlerId) {
            case 0: {
                ((Dispatchable) o).onEventStarted();
                return;
            }

            // Every id other than 0 sends the end notification, so only id 0 signals a start.
            default: {
                ((Dispatchable) o).onEventEnded();
                return;
            }
        }
    }

    /**
     * Only handlerId is stored; the event data and exception arguments are not kept.
     */
    public CallbackDispatcher(Dispatchable.EventData eventData, Exception exception, int handlerId) {
        this.handlerId = handlerId;
    }
}
