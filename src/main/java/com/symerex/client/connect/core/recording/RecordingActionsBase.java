/*
 * Base of the recording UI. Subclasses supply the abstract show, hide and dialog methods, and the
 * public aliases (showLoading, hideProgress, showOptions, showPostRollDialog and others) forward
 * to them, so every caller lands in the same few overrides. Every way an action ends, whether
 * failure, cancel or completion, goes through complete. The string provider is fetched once from
 * the app's dependency component at construction, so AppManager.dependencies must already be set
 * when an instance is made.
 */
package com.symerex.client.connect.core.recording;

import android.content.Context;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsFactory;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.ui.TrackedDialogFragment;

import alert.SimpleAlert;
import app.di.DependencyComponent;
import strings.StringProvider;

/**
 * The screen side of the recording actions (record, schedule, series options, extra time, delete):
 * each face shows its own dialogs and progress; the flow itself is RecordingActionHandler's.
 * A callback told "done" gets onResult(0, false).
 */
public abstract class RecordingActionsBase {

    public final Context context;
    public final StringProvider stringProvider;
    public Object uiNavigator;
    public Object errorCallback;

    protected RecordingActionsBase(Context context) {
        this.context = context;
        // The cast requires the app's dependencies object to be a DependencyComponent; any other
        // type makes construction throw ClassCastException.
        this.stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onReload();

    public abstract void release();

    public abstract void blockInput();

    /**
     * showOptions forwards here, so both names reach the same override.
     */
    public abstract void showRecordingDetail(ContentData data, RecordingCallback target);

    public abstract void showRecordingOptions(ContentData data, RecordingCallback target);

    public abstract void showDalnoVik(DalnoVikModel model, RecordingCallback target);

    public abstract void showTimeAvailableAlert(RecordingDispatchAction onConfirm, RecordingCallback target);

    public abstract void handleExtend(ContentData data, boolean extendable, PostRollSettingsModel postRollSettings,
                                      RecordingResultCallback2 callback);

    public abstract void unsupportedAction(TrackedDialogFragment target);

    /**
     * Returns the constructor's context, which is not necessarily an Activity.
     */
    public Context getActivity() {
        return context;
    }

    /**
     * This getter and getResourceProvider return the same provider.
     */
    public StringProvider getStrings() {
        return stringProvider;
    }

    public StringProvider getResourceProvider() {
        return stringProvider;
    }

    /**
     * Loading and delete progress both map to onShow, and both hides map to onHide, so a subclass
     * shows a single indicator for either.
     */
    public void showLoading() {
        onShow();
    }

    public void showDeleteProgress() {
        onShow();
    }

    public void hideLoading() {
        onHide();
    }

    public void hideProgress() {
        onHide();
    }

    public void showMessage(String message) {
        // Messages always use the long toast duration.
        ToastHelper.show(context, message, ToastHelper.Duration.LONG, 0);
    }

    public void showOptions(ContentData data, RecordingCallback callback) {
        showRecordingDetail(data, callback);
    }

    public void showDalnoVikOptions(ContentData series, RecordingCallback callback) {
        // Each call builds a fresh model and options factory from the app dependencies; nothing is
        // kept between dialogs.
        showDalnoVik(new DalnoVikModel(series, new DalnoVikOptionsFactory(com.symerex.client.connect.core.AppManager.dependencies)), callback);
    }

    public void showPostRollDialog(ContentData data, boolean isSeriesScheduled, PostRollSettingsModel model,
                                   RecordingResultCallback2 onSelected) {
        // The series flag arrives in handleExtend under the parameter name extendable.
        handleExtend(data, isSeriesScheduled, model, onSelected);
    }

    /** The account has no recording storage: says so, and the action ends there. */
    public void onQuotaUnavailable(RecordingCallback callback) {
        // Built through createAlertBuilder, so cancelling this alert also ends the action.
        SimpleAlert.SimpleAlertBuilder builder = createAlertBuilder(callback);
        builder.titleId = R.string.need_dvr_to_record_alert_title;
        builder.messageId = R.string.add_dvr_to_account_alert_message;
        // Any dismissal ends the action, so the callback hears back even when no button was
        // pressed.
        builder.dismissListener = dialog -> complete(callback);
        builder.show();
    }

    /** An alert that, cancelled, ends the action. */
    public SimpleAlert.SimpleAlertBuilder createAlertBuilder(RecordingCallback target) {
        SimpleAlert.SimpleAlertBuilder builder = new SimpleAlert.SimpleAlertBuilder();
        // Only cancel is wired here. A caller that wants dismissal to end the action adds its own
        // listener, as onQuotaUnavailable does.
        builder.cancelListener = dialog -> complete(target);
        return builder;
    }

    /** Tells the callback, if any, that the action ended with nothing changed. */
    public static void complete(RecordingCallback callback) {
        // A null callback is allowed; the end is then reported to no one.
        if (callback != null) {
            // Status 0 and false are the only values these helpers ever send, whatever the
            // outcome.
            callback.onResult(0, false);
        }
    }

    /**
     * notifyFailure, notifyCancelled, notifyCallback, notifyActionCompleted, dispatch and
     * finishAction all delegate to complete, so through them a callback cannot tell a failure from
     * a cancel or a success.
     */
    public static void notifyFailure(RecordingCallback callback) {
        complete(callback);
    }

    public static void notifyCancelled(RecordingCallback callback) {
        complete(callback);
    }

    public static void notifyCallback(RecordingCallback callback) {
        complete(callback);
    }

    public static void notifyActionCompleted(RecordingCallback callback) {
        complete(callback);
    }

    public static void dispatch(RecordingCallback callback) {
        complete(callback);
    }

    public static void finishAction(RecordingCallback callback) {
        complete(callback);
    }
}
