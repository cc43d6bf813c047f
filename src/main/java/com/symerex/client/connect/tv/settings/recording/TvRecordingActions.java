/*
 * Implements the recording action hooks for TV. Loading, input blocking and window flags go to
 * actionListener cast to TvMainFragment, and screens are pushed through navigator cast to
 * TvUiNavigator. Confirmations use SimpleAlert builders. After release clears both references, any
 * hook that uses them throws NullPointerException, so release must come last.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.content.Context;

import alert.SimpleAlert;
import app.di.DependencyComponent;
import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.LoginResultCallback;
import com.symerex.client.connect.core.recording.PostRollSettingsModel;
import com.symerex.client.connect.core.recording.RecordingActionsBase;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.recording.RecordingDispatchAction;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingResultCallback2;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.recording.DalnoVikModel;
import com.symerex.client.connect.core.ui.TrackedDialogFragment;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.util.StringUtils;
import symerex.dalnovik.RecordingDetail;
import symerex.dalnovik.SeriesRecordedDetailsFragment;
import symerex.dalnovik.SeriesScheduledDetailsFragment;

public final class TvRecordingActions extends RecordingActionsBase {

    public MenuHost navigator;

    public ContentHost actionListener;

    public TvRecordingActions(Context context, MenuHost navigator, ContentHost actionListener) {
        super(context);
        this.navigator = navigator;
        this.actionListener = actionListener;
    }

    @Override
    public final void onShow() {
        ((TvMainFragment)actionListener).showLoading();
    }

    @Override
    public final void release() {
        if (navigator != null) {
            navigator = null;
        }
        if (actionListener != null) {
            actionListener = null;
        }
    }

    @Override
    public final void onHide() {
        ((TvMainFragment)actionListener).hideLoading();
    }

    @Override
    public final void onReload() {
        ((TvMainFragment)actionListener).restoreWindowFlags();
    }

    @Override
    public final void showRecordingDetail(ContentData data, RecordingCallback target) {
        // The target is completed before the screen is chosen, so the caller continues even while
        // the detail fragment opens.
        RecordingActionsBase.complete(target);

        String seriesName = data.name;
        RecordingUtils.INSTANCE.getClass();

        RecordingDetail fragment;
        // Content with completed recordings for data.name opens the recorded-series detail;
        // otherwise the scheduled-series detail opens.
        if (StringUtils.hasItems(RecordingUtils.getCompletedSeriesRecordings(seriesName))) {
            fragment = new SeriesRecordedDetailsFragment();
        } else {
            fragment = new SeriesScheduledDetailsFragment();
        }
       fragment.setContentData(data);
       ((TvUiNavigator) navigator).pushUIFragment(fragment, true);
    }

    @Override
    public final void unsupportedAction(TrackedDialogFragment target) {
        // Any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void handleExtend(
            ContentData data, boolean extendable, PostRollSettingsModel postRollSettings,
            RecordingResultCallback2 callback) {
        // Extendable content gets a yes or no confirmation whose LoginResultCallback, with code 1,
        // receives the data, post-roll settings and callback. Otherwise the extra-time dialog
        // opens.
        if (extendable) {
            SimpleAlert.SimpleAlertBuilder alertBuilder = new SimpleAlert.SimpleAlertBuilder();
            alertBuilder.titleId = R.string.extend_confirmation_title;
            alertBuilder.messageId = R.string.extend_confirmation_message;
            alertBuilder.setButtonTexts(R.string.yes, -1, R.string.no);
            alertBuilder.centered = true;
            alertBuilder.buttonListener = new LoginResultCallback(this, data,
                    postRollSettings, callback,1);
            alertBuilder.show();
        } else {
            ExtraTimeFragment.showExtraTimeDialog(data, postRollSettings, navigator, actionListener, callback);
        }
    }

    @Override
    public final void showRecordingOptions(ContentData data, RecordingCallback target) {
        // The target is completed even when there are no children and nothing is shown.
        RecordingActionsBase.complete(target);

        if (StringUtils.isNullOrEmpty(data.getChildren())) {
            return;
        }
        RecordAssetOptionsFragment fragment = new RecordAssetOptionsFragment();
        fragment.asset = data;
        ((TvUiNavigator) navigator).pushUIFragment(fragment, true);
    }

    @Override
    public final void showTimeAvailableAlert(
            RecordingDispatchAction onConfirm, RecordingCallback target) {
        RecordingManager.instance.getClass();
        // Negative time available is clamped, e.g. -5 is shown as 0, and fills {TIME_AVAILABLE}
        // alongside the carrier phone number.
        long time_available = Math.max(RecordingManager.getRecordingUsageSummary().time_available, 0L);
        SimpleAlert.SimpleAlertBuilder alertBuilder = createAlertBuilder(target);
        alertBuilder.titleId = R.string.are_you_sure_alert_title;
        alertBuilder.message = ((DependencyComponent) AppManager.dependencies).getStringProvider()
                .formatString(R.string.time_available_alert_message,
                ImmutableMap.pairMap(
                "{TIME_AVAILABLE}", String.valueOf(time_available),
                "{CARRIER_PHONE_NUMBER}",
                ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.carrier_phone_number)));
        alertBuilder.setButtonTexts(R.string.rec_alert_continue, R.string.rec_alert_cancel,
            R.string.manage_recording_button_title);
        alertBuilder.centered = true;
        // Continue, cancel and manage buttons are routed by RecordingConfirmListener, which runs
        // onConfirm or completes the target.
        alertBuilder.buttonListener = new RecordingConfirmListener(this, onConfirm, target);
        alertBuilder.show();
    }

    @Override
    public final void blockInput() {
        ((TvMainFragment)actionListener).blockInput();
    }

    @Override
    public final void showDalnoVik(DalnoVikModel model, RecordingCallback target) {
        // Unlike the other screens, the target is not completed here; it is handed to the fragment
        // as its callback.
        RecordingSettingsFragment fragment = new RecordingSettingsFragment();
        fragment.seriesModel = model;
        fragment.callback = target;
        ((TvUiNavigator) navigator).pushUIFragment(fragment, true);
    }
}
