/*
 * Base class that turns playback resolution error codes into user feedback: toasts, alerts, a
 * play-options overlay or a purchase alert. Subclasses supply getContext and showPlayOptions, and
 * showResolutionError calls showPlayOptions for code 2. The class also keeps one Rx subscription
 * for the request started by playRecording. The recording-not-available alert starts that request
 * through its button and dismiss callbacks.
 */
package app.player;

import android.content.Context;

import alert.AlertBuilder;
import alert.SimpleAlert;

import app.callbacks.StringJoiner;
import app.di.DependencyComponent;
import app.error.NetworkErrorAlert;
import app.error2.ErrorLabel;
import app.flags.FeatureFlags2;
import app.playback.SwitchedCallback;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.util.AlertHelper;

import rx.android.schedulers.AndroidSchedulers;

public abstract class PlaybackErrorHandler
{
    /**
     * Current recording request. It is null until playRecording first runs, and playRecording
     * checks it so that only one request is active at a time.
     */
    public rx.Subscription subscription;
    public static final int DEFAULT_CODE = 0;

    /**
     * Shows an alert with the not-airing title, an OK button and a code label from ErrorLabel MED
     * with index 29. Its button listener takes no action on click.
     */
    public void showProgramNotAiringAlert()
    {
        EventLogger.getInstance().logDebug("NET003DEBUG", "Showing program no longer airing alert");

        AlertBuilder simpleAlert = new SimpleAlert.SimpleAlertBuilder();
        simpleAlert.titleId = R.string.program_not_airing_alert_tile;

        ErrorLabel errSource = new ErrorLabel("MED");
        errSource.index = 29;
        simpleAlert.code = errSource.label();
        simpleAlert.positiveButtonTextId = R.string.playback_options_alert_ok_btn;
        simpleAlert.centered = true;
        simpleAlert.buttonListener = new NoopAlertCallback();
        simpleAlert.show();
    }

    /**
     * Does nothing while a previous request is still subscribed.
     */
    public final void playRecording(final ContentData content)
    {
        // A new request starts only when none exists or the previous one has been unsubscribed,
        // and a call made while one is active is ignored. Both the alert's button callback and its
        // dismiss callback call this method, so this check keeps them from starting a second
        // request while the first is still active.
        if (subscription == null || subscription.isUnsubscribed())
        {
            RecordingManager recordingManager = RecordingManager.instance;
            recordingManager.getClass();
            // The request is RecordingManager.deleteRecording for the content, observed on the
            // Android main thread. LifecycleTaskRunner(this, 1) receives emitted items and
            // SwitchedCallback(4) receives errors.
            subscription = RecordingManager.deleteRecording(content).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LifecycleTaskRunner(this, 1), new SwitchedCallback(4));
        }
    }

    /**
     * context is used only by the toasts and the purchase alert (codes 1, 4 and 9), and content
     * only by codes 2, 7 and 9. An unknown code such as 12 is only logged, as onResolutionError::
     * joined with 12.
     */
    public final void showResolutionError(Context context, int code, ContentData content)
    {
        switch (code)
        {
        case 1:
            // Code 1 shows a long toast with the not-playable string, which is resolved through
            // the app-wide DependencyComponent.
            ToastHelper.show(context, ((DependencyComponent)AppManager.dependencies).getStringProvider().getString(R.string.play_action_not_playable), ToastHelper.Duration.LONG);
            break;
        case 2:
            EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Play options overlay");
			this.showPlayOptions(content);
            break;
        case 3:
            EventLogger.getInstance().logDebug("NET003DEBUG", "onResolutionError, PROGRAM_NO_LONGER_AIRING");
            this.showProgramNotAiringAlert();
            break;
        case 4:
            EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Asset not available");
            ToastHelper.show(context, ((DependencyComponent)AppManager.dependencies).getStringProvider().getString(R.string.asset_not_available), ToastHelper.Duration.LONG);
            break;
        case 5:
        {
            EventLogger.getInstance().logDebug("NET003DEBUG", "onResolutionError, INVALID_RECORDING");
            EventLogger.getInstance().logDebug("NET003DEBUG", "Showing invalid recording alert");

            // Code 5 uses the network error alert with an OK-only button, the server-not-available
            // message and label index 33 minus one, that is 32.
            NetworkErrorAlert.ErrorAlertBuilder networkErrorAlert = new NetworkErrorAlert.ErrorAlertBuilder("Invalid Recording");
            networkErrorAlert.messageId = R.string.server_not_available_message;

            ErrorLabel errSource = new ErrorLabel("MED");
            errSource.index = 32;
            networkErrorAlert.code = errSource.label();

            networkErrorAlert.setOkOnly();

            networkErrorAlert.show();
            break;
        }
        case 6:
        {
            // Code 6 shows a blackout alert with an OK button and label index 33, and sets no
            // button listener.
            AlertBuilder simpleAlert = new SimpleAlert.SimpleAlertBuilder();

            simpleAlert.titleId = R.string.alert_blackout_title;
            simpleAlert.messageId = R.string.alert_blackout_message;
            ErrorLabel errSource = new ErrorLabel("MED");
            errSource.index = 33;
            simpleAlert.code = errSource.label();
            simpleAlert.positiveButtonTextId = R.string.ok;
            simpleAlert.centered = true;

            simpleAlert.show();
            break;
        }
        case 7:
            EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Delete recording overlay for blackout content");
            ((DependencyComponent)AppManager.dependencies).getClientConfig().getClass();
            FeatureFlags2.LocationFlags.checkLocationOverride();

            SimpleAlert.SimpleAlertBuilder simpleAlert = new SimpleAlert.SimpleAlertBuilder();

            simpleAlert.titleId = R.string.recording_not_available;

            simpleAlert.messageId = R.string.recording_not_available_text;
            ErrorLabel errSource = new ErrorLabel("MED");
            errSource.index = 34;
            simpleAlert.code = errSource.label();

            simpleAlert.setButtonTexts(R.string.recording_not_available_delete_button, -1, -1);
            simpleAlert.centered = true;

            // Code 7 has a delete button. Its click callback calls playRecording only for button
            // value -1, while the dismiss callback calls it on every dismissal.
            simpleAlert.buttonListener = new RecordingAlertCallback(this, content);
            simpleAlert.dismissListener = new RecordingDismissCallback(this, content);

            simpleAlert.show();
            break;
        case 8:
            EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Disaster recovery is active");

            // Code 8 shows a message-only alert with label index 35 and sets no title or button
            // text.
            AlertBuilder simpleAlert2 = new SimpleAlert.SimpleAlertBuilder();

            simpleAlert2.messageId = R.string.disaster_recovery_play;
            ErrorLabel errSource2 = new ErrorLabel("MED");
            errSource2.index = 35;
            simpleAlert2.code = errSource2.label();
            simpleAlert2.centered = true;

            simpleAlert2.show();
            break;
        case 9:
            // Code 9 hands off to AlertHelper with a null third argument.
            AlertHelper.showPurchaseAlert(content, context, null);
            break;
        default:
            EventLogger.getInstance().logDebug("r", StringJoiner.join("onResolutionError::", code));
            break;
        }
    }

    public abstract Context getContext();
    public abstract void showPlayOptions(ContentData content);
}
