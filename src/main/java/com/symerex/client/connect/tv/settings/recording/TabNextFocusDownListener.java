/*
 * Points a view's down-focus link at the tab the presenter currently marks as selected, so moving
 * down from the profile container or the meter text lands on that tab.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.view.View;
import android.widget.TextView;

public class TabNextFocusDownListener implements View.OnFocusChangeListener {

    public final RecordingMeterPresenter owner;
    public final RecordingMeterPresenter.RecordingMeterViewHolder viewHolder;

    public TabNextFocusDownListener(RecordingMeterPresenter owner,
                             RecordingMeterPresenter.RecordingMeterViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus; selectedTab 2 picks the schedule tab, and every
        // other value picks the record tab.
        TextView selectedTab = (owner.selectedTab == 2) ? viewHolder.scheduleTab : viewHolder.recordTab;
        v.setNextFocusDownId(selectedTab.getId());
    }
}
