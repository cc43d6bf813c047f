/*
 * One callback class serves many RxJava and media3 hooks, and its int kind picks the branch in
 * each entry point. As an RxJava 3 Consumer or RxJava 1 Action1 it mostly logs errors under
 * various tags, as a Function it maps a Boolean or an error, and as a ListenerSet event it
 * delivers a position discontinuity to a player listener. The same kind means different things in
 * each method: kind 2 logs a vending refresh failure in accept but a channel fetch error in call.
 */
package app.playback;

import rx.functions.Action1;
import androidx.media3.common.Player;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import rx.Subscription;
import androidx.media3.common.util.ListenerSet;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow;
import com.symerex.client.rest.MobiErrorException;

public final class SwitchedCallback implements Consumer, Function, Action1, ListenerSet.Event {
    /**
     * Picks the branch in accept, apply and call, and is passed as the discontinuity reason in
     * invoke; values without a case fall to each switch's default.
     */
    public final int kind;
    /** The positions before and after a discontinuity (set by the four-argument constructor). */
    public Player.PositionInfo oldPosition;
    public Player.PositionInfo newPosition;

    public SwitchedCallback(int i) {
        this.kind = i;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                PlaybackUrlBuilder.log("Error on channel list change: " + (Throwable) obj);
                return;
            case 1:
                EventLogger.getInstance().logDebug("p", "Loading Episode to resume.");
                return;
            case 2:
                EventLogger.getInstance().logError("Vending Dialog", app.callbacks.StringJoiner.concat("Failed to refresh vending with exception: ", (Throwable) obj));
                return;
            case 3:
                // The error is ignored
                return;
            // Kinds 4 and above land here, so obj must be a Throwable; its simple class name and
            // message go into the log line.
            default: {
                Throwable th = (Throwable) obj;
                EventLogger.getInstance().logError("PreviewPlaybackController", th.getClass().getSimpleName() + ": Error occurred with message: " + th.getMessage());
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 negates a Boolean, so true maps to false and false to true.
                return !((Boolean) obj).booleanValue();
            case 1:
                // Kind 1 ignores its input and returns a Single of a new empty list as the
                // replacement value.
                return io.reactivex.rxjava3.core.Single.just(new java.util.ArrayList<>());
            default:
                // Every other kind treats the input as an error and lets MobiErrorException turn
                // it into a Single.
                return MobiErrorException.handleHttpExceptionAsSingleRx3((Throwable) obj);
        }
    }

    @Override
    public void call(Object obj) {
        switch (this.kind) {
            case 0:
                EventLogger.getInstance().logDebug("b0", "getChannels() got channel list, subscription unsubscribe status");
                return;
            case 1:
                EventLogger.getInstance().logWarn("b0", "error from getSyncedChannelsFromAllRegions : {} ", (Throwable) obj);
                return;
            case 2:
                EventLogger.getInstance().logError("epg", "Error during fetching channels: " + ((Throwable) obj).toString());
                return;
            case 3:
                EventLogger.getInstance().logError("c", "Failed to load inline view {}", ((Throwable) obj).getMessage());
                return;
            case 4:
                EventLogger.getInstance().logError("PlaybackResolutionPresenter", app.callbacks.StringJoiner.concat("Failed to delete recording: ", (Throwable) obj));
                return;
            case 5:
                EventLogger.getInstance().logError("h", "Error while loading data - " + ((Throwable) obj).getMessage());
                return;
            case 6:
                EventLogger.getInstance().logError("RecordingLoader", app.callbacks.StringJoiner.concat("Error loading series recordings ", (Throwable) obj));
                return;
            // Only MobiErrorException errors are logged, with the server's error message; any
            // other error is dropped without a log.
            case 7: {
                Throwable th = (Throwable) obj;
                if ((th instanceof MobiErrorException)) {
                    EventLogger.getInstance().logWarn("MessageWarden", "ERROR: we locally set eula acceptance to true, but when we updated the profile on the server, we encountered an error. response: " + ((MobiErrorException) th).getErrorMessage());
                }
                return;
            }
            // Kind 8 ignores its argument and cancels the shared profile selection subscription,
            // then clears the static field so a later call finds null and does nothing.
            case 8: {
                Subscription subscription = MobilePlaybackFlow.profileSelectionSubscription;
                if (subscription != null) {
                    subscription.unsubscribe();
                    MobilePlaybackFlow.profileSelectionSubscription = null;
                }
                return;
            }
            case 9:
                EventLogger.getInstance().logWarn("BackgroundPlaybackFragment", "Next Episode Post Roll, Got error! " + ((Throwable) obj).getMessage());
                return;
            default:
                EventLogger.getInstance().logError("PreviewPlaybackController", "start inline player failed: {}", ((Throwable) obj).getMessage());
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        Player.Listener dispatcher = (Player.Listener) obj;
        // Both listener overloads are called, the one-argument form first, with kind as the
        // reason; the positions are null when the one-int constructor built this object.
        dispatcher.onPositionDiscontinuity(this.kind);
        dispatcher.onPositionDiscontinuity(this.oldPosition, this.newPosition, this.kind);
    }

    /**
     * The two positions are kept for invoke (the kind is the reason); the event is not kept.
     */
    public SwitchedCallback(int i, Player.PositionInfo position, Player.PositionInfo otherPosition, Object event) {
        this.kind = i;
        this.oldPosition = position;
        this.newPosition = otherPosition;
    }
}
