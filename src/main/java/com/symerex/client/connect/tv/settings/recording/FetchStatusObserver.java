/*
 * Handles two kinds of LiveData updates for the manage-recordings screen, chosen by kind. Kind 0
 * receives fetch status strings, shows a toast for an error or for partial data, and stamps the
 * view model's last-seen time. Kind 1 receives scheduled data and redraws the scheduled tab if
 * that tab is the one selected. Both paths act only through the fragment's fields and methods.
 */
package com.symerex.client.connect.tv.settings.recording;

import strings.StringProvider;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.util.TimeUtils;

public final class FetchStatusObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final ManageRecordingsFragment2 fragment;

    public FetchStatusObserver(ManageRecordingsFragment2 fragment2, int kind) {
        this.kind = kind;
        this.fragment = fragment2;
    }

    @Override
    public final void onChanged(Object value) {
        ToastHelper.Duration duration = ToastHelper.Duration.LONG;
        // The fragment registers kind 0 on downloadStatus and kind 1 on scheduledData. Any value
        // other than 0 takes the scheduled-data path.
        switch (this.kind) {
            case 0:
                String status = (String) value;
                ManageRecordingsFragment2 manageRecordingsFragment2 = this.fragment;
                manageRecordingsFragment2.getClass();
                // Only "error" and "in_progress" show a toast, and any other status shows nothing.
                // The status must be non-null, because equals is called on it.
                boolean isError = status.equals("error");
                StringProvider stringProvider = manageRecordingsFragment2.stringResolver;
                if (isError) {
                    ToastHelper.show(manageRecordingsFragment2.requireContext(), stringProvider.get(R.string.recordings_data_fetch_error), duration);
                } else if (status.equals("in_progress")) {
                    ToastHelper.show(manageRecordingsFragment2.requireContext(), stringProvider.get(R.string.has_more_recordings_data), duration);
                }
                manageRecordingsFragment2.viewModel.getClass();
                // The time is written on every status update, including updates that show no
                // toast. It is a static field, so it is shared across the view model class rather
                // than held per instance.
                ManageRecordingsViewModel.lastSeenVersion = TimeUtils.currentTime();
                return;
            default:
                ManageRecordingsViewModel.ScheduledData scheduledData = (ManageRecordingsViewModel.ScheduledData) value;
                // The redraw happens only while tab 2 (scheduled) is selected. showTab reads the
                // scheduled data from the view model itself, so the delivered value is not passed
                // on.
                if (this.fragment.tabModel.selectedTab == 2) {
                    this.fragment.showTab(2);
                    return;
                }
                return;
        }
    }
}
