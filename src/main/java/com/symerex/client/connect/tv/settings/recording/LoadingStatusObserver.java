/*
 * Handles two kinds of LiveData updates that drive the manage-recordings rows. Kind 0 receives the
 * loading status. While loading it shows the host's spinner and hides the empty text. When loading
 * finishes it hides the spinner, makes sure the adapter exists and recomputes the empty state.
 * Kind 1 receives recorded data and redraws the recorded tab only when that tab is selected.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.view.View;
import android.widget.TextView;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.LoadingStatus;
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;

public final class LoadingStatusObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final ManageRecordingsFragment2 fragment;

    public LoadingStatusObserver(ManageRecordingsFragment2 fragment2, int kind) {
        this.kind = kind;
        this.fragment = fragment2;
    }

    @Override
    public final void onChanged(Object value) {
        ManageRecordingsFragment2 manageRecordingsFragment2 = this.fragment;
        switch (this.kind) {
            case 0:
                LoadingStatus loadingStatus = (LoadingStatus) value;
                manageRecordingsFragment2.getClass();
                EventLogger.getInstance().logDebug("ManageRecordings", "Loading Status: " + loadingStatus);
                // The branch depends on each constant's declaration position, so reordering the
                // LoadingStatus constants changes which branch runs. Position 0 starts loading,
                // positions 1 and 2 both finish it, and any other position is ignored.
                switch (loadingStatus.ordinal()) {
                    case 0:
                        manageRecordingsFragment2.setLoadingVisible(true);
                        // The empty text is also made unfocusable so that focus cannot land on
                        // hidden text.
                        TextView textView = manageRecordingsFragment2.emptyText;
                        textView.setFocusable(false);
                        // INVISIBLE, so the text keeps its layout space while hidden.
                        textView.setVisibility(View.INVISIBLE);
                        return;
                    case 1:
                    case 2:
                        manageRecordingsFragment2.setLoadingVisible(false);
                        // initRows builds the adapter only if none exists yet. updateEmptyState
                        // then shows the empty message if only the meter row is present.
                        manageRecordingsFragment2.initRows();
                        manageRecordingsFragment2.updateEmptyState();
                        return;
                    default:
                        return;
                }
            default:
                ManageRecordingsViewModel.RecordedData recordedData = (ManageRecordingsViewModel.RecordedData) value;
                // Tab 1 is the recorded tab. showTab reads the recorded data from the view model,
                // not from the delivered value.
                if (manageRecordingsFragment2.tabModel.selectedTab == 1) {
                    manageRecordingsFragment2.showTab(1);
                }
                return;
        }
    }
}
