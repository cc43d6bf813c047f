/*
 * Switches to the schedule tab when the schedule tab view gains focus. It stores 2 in the
 * presenter's selectedTab, tells the controller, then redraws both tabs with the selected
 * highlight.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.view.View;

public class ScheduleTabFocusListener implements View.OnFocusChangeListener {

    public final RecordingMeterPresenter owner;
    public final RecordingTabsController tabSelector;
    public final RecordingMeterPresenter.RecordingMeterViewHolder viewHolder;

    public ScheduleTabFocusListener(RecordingMeterPresenter owner,
                             RecordingTabsController tabSelector,
                             RecordingMeterPresenter.RecordingMeterViewHolder viewHolder) {
        this.owner = owner;
        this.tabSelector = tabSelector;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            // The presenter field is set before updateTabState runs, because that method reads it
            // to choose which tab to highlight; focus loss is ignored.
            owner.selectedTab = 2;
            tabSelector.selectTab(2);
            owner.updateTabState(viewHolder, true);
        }
    }
}
